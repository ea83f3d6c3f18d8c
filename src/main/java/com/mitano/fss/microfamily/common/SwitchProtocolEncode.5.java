package com.mitano.fss.microfamily.common;

import com.mitano.fss.microfamily.data.SettingPreference;

/**
 * Static encoders that build byte frames for switch protocol commands, using the device
 * serial number and control flag from a SettingPreference.
 */
public class SwitchProtocolEncode {
    /**
     * Builds the curtain save frame (command 0xA8). The frame is 31 fixed bytes plus the encoded
     * name. A 4-byte name gives byte 0 = 35 and byte 10 = 24.
     */
    public static byte[] encodeSaveRemoteCurtain(final SettingPreference sp, final String switchaddr,
                                                 final int switchendpoint, int devicetype, int remotetype, int column, int row,
                                                 final String durtainname) {
        // The serial number must decode to at least six bytes, or the indexing below throws
        // ArrayIndexOutOfBoundsException.
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] durtainnameUtf16 = CommonUtil.stringToUtf8Bytes(durtainname);
        // This is the encoded byte count, not the character count. The length fields and the
        // buffer size use it.
        int namelen = durtainnameUtf16.length;
        byte[] buffer = new byte[31 + namelen];
        int index = 0;
        // Byte 0 holds the whole frame length, including the length byte itself.
        buffer[index++] = CommonUtil.intToByte(31 + namelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xA8;
        // Byte 10 counts the bytes from the 0x02 marker to the end, which is the total minus the
        // 11 bytes before it.
        buffer[index++] = CommonUtil.intToByte(20 + namelen);
        buffer[index++] = 0x02;

        // The address must decode to at least two bytes. Only the first two are sent.
        byte[] addr = CommonUtil.hexStringToBytes(switchaddr);
        buffer[index++] = addr[0];
        buffer[index++] = addr[1];

        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = CommonUtil.intToByte(switchendpoint);
        buffer[index++] = 0;
        buffer[index++] = 0;

        // The 16-bit fields are written low byte first, and bits above 16 are dropped. For
        // example, 0x0102 becomes 0x02, 0x01.
        buffer[index++] = (byte) (devicetype & 0xff);
        buffer[index++] = (byte) ((devicetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (remotetype & 0xff);
        buffer[index++] = (byte) ((remotetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (column & 0xff);
        buffer[index++] = (byte) ((column & 0xFF00) >> 8);

        // Row and name length each get a single byte.
        buffer[index++] = CommonUtil.intToByte(row);

        buffer[index++] = CommonUtil.intToByte(namelen);
        System.arraycopy(durtainnameUtf16, 0, buffer, index, namelen);

        return buffer;
    }

    /**
     * Same layout as encodeSaveRemoteCurtain except for command byte 0xAB. Keep the two in step
     * when the layout changes.
     */
    public static byte[] encodeUpdateRemoteCurtain(final SettingPreference sp, final String switchaddr,
                                                   final int switchendpoint, int devicetype, int remotetype, int column, int row,
                                                   final String durtainname) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] durtainnameUtf16 = CommonUtil.stringToUtf8Bytes(durtainname);
        int namelen = durtainnameUtf16.length;
        byte[] buffer = new byte[31 + namelen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(31 + namelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xAB;
        buffer[index++] = CommonUtil.intToByte(20 + namelen);
        buffer[index++] = 0x02;

        byte[] addr = CommonUtil.hexStringToBytes(switchaddr);
        buffer[index++] = addr[0];
        buffer[index++] = addr[1];

        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = CommonUtil.intToByte(switchendpoint);
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = (byte) (devicetype & 0xff);
        buffer[index++] = (byte) ((devicetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (remotetype & 0xff);
        buffer[index++] = (byte) ((remotetype & 0xFF00) >> 8);

        buffer[index++] = (byte) (column & 0xff);
        buffer[index++] = (byte) ((column & 0xFF00) >> 8);

        buffer[index++] = CommonUtil.intToByte(row);

        buffer[index++] = CommonUtil.intToByte(namelen);
        System.arraycopy(durtainnameUtf16, 0, buffer, index, namelen);

        return buffer;
    }

    /**
     * Header-only query frame of 10 bytes with no inner length byte. The constant 0x0A in byte 0
     * must match the array size.
     */
    public static byte[] encodeGetDurtainData(final SettingPreference sp) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] buffer = new byte[10];
        int index = 0;
        buffer[index++] = 0x0A;
        buffer[index++] = 0x00;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xA9;
        return buffer;
    }

    /**
     * Fixed 28-byte delete frame with no device type and no name. The parameters take row before
     * column, but the frame still carries column, then row.
     */
    public static byte[] encodeDeleteRemoteCurtain(final SettingPreference sp, final String switchaddr,
                                                   final int switchendpoint, int remotetype, int row, int column) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] buffer = new byte[28];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(28);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xAA;
        // 17 = 28 total minus the 11 bytes before the 0x02 marker.
        buffer[index++] = CommonUtil.intToByte(17);
        buffer[index++] = 0x02;

        byte[] addr = CommonUtil.hexStringToBytes(switchaddr);
        buffer[index++] = addr[0];
        buffer[index++] = addr[1];

        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = CommonUtil.intToByte(switchendpoint);
        buffer[index++] = 0;
        buffer[index++] = 0;

        buffer[index++] = (byte) (remotetype & 0xff);
        buffer[index++] = (byte) ((remotetype & 0xFF00) >> 8);

        // Only the first two bytes returned by intToBytes are sent, so their order is whatever
        // that helper produces.
        byte[] cloumnbyte = CommonUtil.intToBytes(column);
        buffer[index++] = cloumnbyte[0];
        buffer[index++] = cloumnbyte[1];
        buffer[index++] = CommonUtil.intToByte(row);

        return buffer;
    }

    public static byte[] encodeAddRemoteCamera(final SettingPreference sp,final String ipaddr,final String camamename,final String pwd,final String username) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] addrbuffer = CommonUtil.stringToUtf8Bytes(ipaddr);
        int addrlen = addrbuffer.length;
        byte[] namebuffer = CommonUtil.stringToUtf8Bytes(camamename);
        int namelen = namebuffer.length;
        byte[] pwdbuffer = CommonUtil.stringToUtf8Bytes(pwd);
        int pwdlen = pwdbuffer.length;
        byte[] usernamebuffer = CommonUtil.stringToUtf8Bytes(username);
        int usernamelen = usernamebuffer.length;
        byte[] buffer = new byte[27 + namelen + addrlen + pwdlen+usernamelen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(27 + namelen + addrlen + pwdlen+usernamelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC0;
        // Inner length = total minus the 11 bytes before the 0x02 marker, matching the 27 + ...
        // allocation.
        buffer[index++] = CommonUtil.intToByte(16 + addrlen + namelen + pwdlen + usernamelen);
        buffer[index++] = 0x02;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = CommonUtil.intToByte(8);

        buffer[index++] = (byte) 0x00;
        buffer[index++] = (byte) 0x00;

        buffer[index++] = CommonUtil.intToByte(addrlen);

        for (int i = 0; i < addrlen; i++) {
            buffer[index++] = addrbuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(usernamelen);

        for (int i = 0; i < usernamelen; i++) {
            buffer[index++] = usernamebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(namelen);

        for (int i = 0; i < namelen; i++) {
            buffer[index++] = namebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(pwdlen);

        for (int i = 0; i < pwdlen; i++) {
            buffer[index++] = pwdbuffer[i];
        }

        return buffer;
    }

    /**
     * Same header-only frame as encodeGetDurtainData, with command 0xC1.
     */
    public static byte[] encodeGetRemoteCamera( final SettingPreference sp) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] buffer = new byte[10];
        int index = 0;
        buffer[index++] = 0x0A;
        buffer[index++] = 0x00;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC1;
        return buffer;
    }

    /**
     * Same layout and field order as encodeAddRemoteCamera except for command byte 0xC2. Keep the
     * two in step.
     */
    public static byte[] encodeUpdateRemoteCamera(final SettingPreference sp, final String ipaddr, final String camamename,
                                           final String pwd,final String username) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());
        byte[] addrbuffer = CommonUtil.stringToUtf8Bytes(ipaddr);
        int addrlen = addrbuffer.length;
        byte[] namebuffer = CommonUtil.stringToUtf8Bytes(camamename);
        int namelen = namebuffer.length;
        byte[] pwdbuffer = CommonUtil.stringToUtf8Bytes(pwd);
        int pwdlen = pwdbuffer.length;
        byte[] usernamebuffer = CommonUtil.stringToUtf8Bytes(username);
        int usernamelen = usernamebuffer.length;
        byte[] buffer = new byte[27 + namelen + addrlen + pwdlen+usernamelen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(27 + namelen + addrlen + pwdlen+usernamelen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC2;
        buffer[index++] = CommonUtil.intToByte(16 + addrlen + namelen + pwdlen + usernamelen);
        buffer[index++] = 0x02;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = CommonUtil.intToByte(8);

        buffer[index++] = 0x00;
        buffer[index++] = 0x00;

        buffer[index++] = CommonUtil.intToByte(addrlen);

        for (int i = 0; i < addrlen; i++) {
            buffer[index++] = addrbuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(usernamelen);

        for (int i = 0; i < usernamelen; i++) {
            buffer[index++] = usernamebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(namelen);

        for (int i = 0; i < namelen; i++) {
            buffer[index++] = namebuffer[i];
        }

        buffer[index++] = CommonUtil.intToByte(pwdlen);

        for (int i = 0; i < pwdlen; i++) {
            buffer[index++] = pwdbuffer[i];
        }

        return buffer;
    }


    public static byte[] encodeDeleteRemoteCamera(final SettingPreference sp, final String ipaddr) {
        byte[] serialnum = CommonUtil.hexStringToBytes(sp.getPreferenceSerialNumber());

        byte[] addrbuffer = CommonUtil.stringToUtf8Bytes(ipaddr);
        int addrlen = addrbuffer.length;

        byte[] buffer = new byte[24 + addrlen];
        int index = 0;
        buffer[index++] = CommonUtil.intToByte(24 + addrlen);
        buffer[index++] = 0;
        buffer[index++] = serialnum[0];
        buffer[index++] = serialnum[1];
        buffer[index++] = serialnum[2];
        buffer[index++] = serialnum[3];
        buffer[index++] = serialnum[4];
        buffer[index++] = serialnum[5];
        buffer[index++] = sp.getPreferenceControlFlag();
        buffer[index++] = (byte) 0xC3;
        buffer[index++] = CommonUtil.intToByte(13 + addrlen);
        buffer[index++] = 0x02;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = 0x00;
        buffer[index++] = CommonUtil.intToByte(8);

        buffer[index++] = 0x00;
        buffer[index++] = 0x00;

        buffer[index++] = CommonUtil.intToByte(addrlen);

        // The address ends the frame with no terminator. Its length comes only from the preceding
        // byte.
        System.arraycopy(addrbuffer,0, buffer, index, addrlen);

        return buffer;
    }
}
