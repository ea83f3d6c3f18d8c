/*
 * Names the columns of the app's local SQLite tables, with one nested holder class per table. Each
 * holder pairs FILELD_ column-name strings with INDEX_ integer positions for reading a cursor. The
 * positions count from zero. In every holder, index 0 is INDEX_ID_COLUMN and has no FILELD_ string
 * of its own, which fits the _ID name inherited from BaseColumns. An INDEX_ value is only correct
 * if the query's projection lists the columns in exactly the order the indices give. That order
 * does not always follow the order the names are declared in.
 */
package com.mitano.fss.microfamily.data;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns brings in the _ID and _COUNT constant names. The nested holders can
 * refer to them by simple name because they sit inside this class's scope.
 */
public class FieldAttribute implements BaseColumns {

    /**
     * Column layout for the switch entries stored under a scene. Its only column name shared with
     * Profiles is "sceneid", so that value is what ties the two tables together.
     */
    public static final class ProfilesSwitch {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_TYPE_COLUMN = 1;
        public static final int INDEX_ADDRESS_COLUMN = 2;
        public static final int INDEX_ENDPOINT_COLUMN = 3;
        public static final int INDEX_STATE_COLUMN = 4;
        public static final int INDEX_LEVEL_COLUMN = 5;
        public static final int INDEX_HUE_COLUMN = 6;
        public static final int INDEX_SATURATION_COLUMN = 7;
        /**
         * The scene id sits at position 8, near the end of the row, even though its name is
         * declared first below. A projection built in name-declaration order would therefore put
         * "sceneid" at 1 and shift type through saturation down by one position each.
         */
        public static final int INDEX_SENCE_ID = 8;
        public static final int INDEX_OID = 9;
        public static final int INDEX_END_OID = 10;

        /**
         * The private constructor stops this holder from being instantiated; it exists only for
         * its constants.
         */
        private ProfilesSwitch() {
        }

        public static final String FILELD_SENCE_ID = "sceneid";
        public static final String FILELD_TYPE = "type";
        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_ENDPOINT = "endpoint";
        public static final String FILELD_STATE = "state";
        public static final String FILELD_LEVEL = "level";
        public static final String FILELD_HUE = "hue";
        public static final String FILELD_SATURATION = "saturation";
        public static final String FILELD_OID = "oid";
        public static final String FILELD_END_OID = "endoid";
    }

    /**
     * Column layout for scenes themselves. Positions 1 to 4 follow the declaration order of the
     * four scene names below.
     */
    public static final class Profiles {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_SENCE_ID = 1;
        public static final int INDEX_SENCE_NAME = 2;
        public static final int INDEX_SENCE_LOGO = 3;
        public static final int INDEX_SENCE_STATUS = 4;

        private Profiles() {
        }

        public static final String FILELD_SENCE_ID = "sceneid";
        public static final String FILELD_SENCE_NAME = "scenename";
        public static final String FILELD_SENCE_LOGO = "scenelogo";
        public static final String FILELD_SENCE_STATUS = "scenestatus";
    }

    /**
     * Column layout for devices, with 17 positions from 0 to 16 and 16 named columns. Here the
     * name declarations follow the index order exactly, so a projection of _ID followed by the
     * names in order lines up.
     */
    public static final class Switch {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_TYPE_COLUMN = 1;
        public static final int INDEX_ADDRESS_COLUMN = 2;
        public static final int INDEX_ENDPOINT_COLUMN = 3;
        public static final int INDEX_NAME_COLUMN = 4;
        public static final int INDEX_IEEE_COLUMN = 5;
        public static final int INDEX_SN_COLUMN = 6;
        public static final int INDEX_ONLINE_COLUMN = 7;
        public static final int INDEX_STATE_COLUMN = 8;
        public static final int INDEX_DATA1_COLUMN = 9;
        public static final int INDEX_DATA2_COLUMN = 10;
        public static final int INDEX_DATA3_COLUMN = 11;
        public static final int INDEX_PATH_COLUMN = 12;
        public static final int INDEX_ATTRID_COLUMN = 13;
        public static final int INDEX_ATTR_TYPE1_COLUMN = 14;
        public static final int INDEX_ATTR_TYPE2_COLUMN = 15;
        /**
         * Security is the last position. A column added after it needs index 17 and a matching
         * name, or later cursor reads will land on the wrong column.
         */
        public static final int INDEX_SECURITY_COLUMN = 16;

        private Switch() {
        }

        public static final String FILELD_TYPE = "type";
        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_ENDPOINT = "endpoint";
        public static final String FILELD_NAME = "name";
        public static final String FILELD_IEEE = "ieee";
        public static final String FILELD_SN = "sn";
        public static final String FILELD_ONLINE = "online";
        public static final String FILELD_STATE = "state";
        public static final String FILELD_DATA1 = "data1";
        public static final String FILELD_DATA2 = "data2";
        public static final String FILELD_DATA3 = "data3";
        public static final String FILELD_PATH = "path";
        public static final String FILELD_ATTRID = "attrid";
        public static final String FILELD_ATTRIBUTE_TYPE1 = "attrtype1";
        public static final String FILELD_ATTRIBUTE_TYPE2 = "attrtype2";
        public static final String FILELD_SECURITY = "security";
    }

    /**
     * Column layout for remote controls, with 18 positions from 0 to 17. Address is position 4 and
     * endpoint is 5. Below, their names are declared endpoint first, so column order must be taken
     * from the INDEX_ values and not from the declaration order.
     */
    public static final class RemoteControl {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_NAME_COLUMN = 1;
        public static final int INDEX_DEVICE_TYPE_COLUMN = 2;
        public static final int INDEX_REMOTE_TYPE_COLUMN = 3;
        public static final int INDEX_ADDRESS_COLUMN = 4;
        public static final int INDEX_ENDPOINT_COLUMN = 5;
        public static final int INDEX_COLS_COLUMN = 6;
        public static final int INDEX_ROWS_COLUMN = 7;
        public static final int INDEX_OPEN_COLUMN = 8;
        public static final int INDEX_CLOSE_COLUMN = 9;
        /**
         * The eight generic data columns occupy positions 10 to 17 in sequence, so data n sits at
         * index n + 9; for example, data8 is at 8 + 9 = 17.
         */
        public static final int INDEX_DATA1_COLUMN = 10;
        public static final int INDEX_DATA2_COLUMN = 11;
        public static final int INDEX_DATA3_COLUMN = 12;
        public static final int INDEX_DATA4_COLUMN = 13;
        public static final int INDEX_DATA5_COLUMN = 14;
        public static final int INDEX_DATA6_COLUMN = 15;
        public static final int INDEX_DATA7_COLUMN = 16;
        public static final int INDEX_DATA8_COLUMN = 17;

        public static final String FILELD_NAME = "name";
        public static final String FILELD_DEVICE_TYPE = "devicetype";
        public static final String FILELD_REMOTE_TYPE = "remotetype";
        public static final String FILELD_ENDPOINT = "endpoint";
        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_COLS = "cols";
        public static final String FILELD_ROWS = "rows";
        public static final String FILELD_OPEN = "open";
        public static final String FILELD_CLOSE = "close";
        public static final String FILELD_DATA1 = "data1";
        public static final String FILELD_DATA2 = "data2";
        public static final String FILELD_DATA3 = "data3";
        public static final String FILELD_DATA4 = "data4";
        public static final String FILELD_DATA5 = "data5";
        public static final String FILELD_DATA6 = "data6";
        public static final String FILELD_DATA7 = "data7";
        public static final String FILELD_DATA8 = "data8";
    }

    /**
     * Column layout for user-defined remote key values, with 12 positions from 0 to 11. Address is
     * at 6, endpoint at 7 and remote type at 8. Among the names below, "remotetype" is declared
     * before "address" and "endpoint", so this layout also differs from declaration order.
     */
    public static final class RemoteDiyKeyValue {

        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_KEY_ID_COLUMN = 1;
        public static final int INDEX_KEY_NAME_COLUMN = 2;
        public static final int INDEX_KEY_VALUE_COLUMN = 3;
        /**
         * The gateway serial-number position carries FILELD in its name, unlike its neighbours. It
         * is still a plain cursor position, value 4, and pairs with "gatewaysn".
         */
        public static final int INDEX_FILELD_GATEWAY_SN = 4;
        public static final int INDEX_DEVICE_TYPE_COLUMN = 5;
        public static final int INDEX_ADDRESS_COLUMN = 6;
        public static final int INDEX_ENDPOINT_COLUMN = 7;
        public static final int INDEX_REMOTE_TYPE_COLUMN = 8;
        public static final int INDEX_COLS_COLUMN = 9;
        public static final int INDEX_ROWS_COLUMN = 10;
        public static final int INDEX_VIEW_ID_COLUMN = 11;

        public static final String FILELD_KEY_ID = "keyid";
        public static final String FILELD_KEY_NAME = "keyname";
        public static final String FILELD_KEY_VALUE = "keyvalue";
        public static final String FILELD_GATEWAY_SN = "gatewaysn";
        public static final String FILELD_DEVICE_TYPE = "devicetype";
        public static final String FILELD_REMOTE_TYPE = "remotetype";
        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_ENDPOINT = "endpoint";
        public static final String FILELD_COLS = "cols";
        public static final String FILELD_ROWS = "rows";
        public static final String FILELD_VIEW_ID = "viewid";
    }

    /**
     * Column layout for remote alarm entries, with positions 0 to 5. The position named for time,
     * 4, is the one read from the "date" column; no column is named "time".
     */
    public static final class RemoteAlarmLog {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_ADDRESS_COLUMN = 1;
        public static final int INDEX_ENDPOINT_COLUMN = 2;
        public static final int INDEX_NAME_COLUMN = 3;
        public static final int INDEX_TIME_COLUMN = 4;
        public static final int INDEX_STATUS_COLUMN = 5;

        private RemoteAlarmLog() {
        }

        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_ENDPOINT = "endpoint";
        public static final String FILELD_NAME = "name";
        public static final String FILELD_DATE = "date";
        public static final String FILELD_STATUS = "status";
    }

    /**
     * Column layout for alarm entries, matching the first five positions of RemoteAlarmLog but
     * without a status column. Its name and date indices drop the _COLUMN suffix.
     */
    public static final class AlarmLog {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_ADDRESS_COLUMN = 1;
        public static final int INDEX_ENDPOINT_COLUMN = 2;
        public static final int INDEX_NAME = 3;
        public static final int INDEX_DATE = 4;

        private AlarmLog() {
        }

        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_ENDPOINT = "endpoint";
        public static final String FILELD_NAME = "name";
        public static final String FILELD_DATE = "date";
    }

    /**
     * Column layout for battery readings. Date and battery come first at 1 and 2, and address and
     * endpoint follow at 3 and 4, the reverse of the alarm tables, where address and endpoint
     * lead.
     */
    public static final class BatteryLeft {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_DATE = 1;
        public static final int INDEX_BATTERY = 2;
        public static final int INDEX_ADDRESS_COLUMN = 3;
        public static final int INDEX_ENDPOINT_COLUMN = 4;

        private BatteryLeft() {
        }

        public static final String FILELD_DATE = "date";
        public static final String FILELD_BATTERY = "battery";
        public static final String FILELD_ADDRESS = "address";
        public static final String FILELD_ENDPOINT = "endpoint";
    }

    /**
     * Column layout for camera entries, with positions 0 to 3. The last position, INDEX_PWD_COLUM,
     * pairs with the "pwd" column held in FILELD_PASSWORD.
     */
    public static final class ErrorCamera {
        public static final int INDEX_ID_COLUMN = 0;
        public static final int INDEX_SN_COLUMN = 1;
        public static final int INDEX_ACCOUNT_COLUMN = 2;
        public static final int INDEX_PWD_COLUM = 3;

        private ErrorCamera() {
        }

        public static final String FILELD_SN = "sn";
        public static final String FILELD_ACCOUNT = "account";
        /**
         * The constant name and the stored column name differ, so SQL written by hand must use
         * "pwd" and not "password".
         */
        public static final String FILELD_PASSWORD = "pwd";
    }
}
