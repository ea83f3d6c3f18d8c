/*
 * Splits incoming bytes into MinaRespondMessage objects for MinaHandler. MINA calls decodable
 * first to learn whether a full frame is buffered, then decode reads that frame starting from its
 * tag byte. Activation frames are a tag followed by 70 bytes. Reply frames are a tag, one length
 * byte, then that many bytes.
 */
package com.mitano.fss.microfamily.mina;

import com.mitano.fss.microfamily.common.CommonUtil;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

public class MinaDecoder implements MessageDecoder {

	public MinaDecoder(Charset cha) {

	}

	/**
	 * Waits for at least 3 bytes. For a reply tag, the second byte is read unsigned: 0xC8 gives
	 * 200, so OK only once 200 more bytes are present. Unknown tags give NOT_OK.
	 */
	public MessageDecoderResult decodable(IoSession session, IoBuffer in) {
		MessageDecoderResult retMessageType;
		if (in.remaining() < 3) {
			retMessageType = MessageDecoderResult.NEED_DATA;
		} else {
			byte tag = in.get();
			if (MinaMessageTag.checkActivationTag(tag)) {
				if (in.remaining() >= 70) {
					retMessageType = MessageDecoderResult.OK;
				} else {
					retMessageType = MessageDecoderResult.NEED_DATA;
				}
			} else if (MinaMessageTag.checkRespondTag(tag)) {
				int length = in.get() & 0xFF;
				if (in.remaining() >= length) {
					retMessageType = MessageDecoderResult.OK;
				} else {
					retMessageType = MessageDecoderResult.NEED_DATA;
				}
			} else {
				retMessageType = MessageDecoderResult.NOT_OK;
			}
		}
		return retMessageType;
	}

	public MessageDecoderResult decode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {
		MinaRespondMessage message = new MinaRespondMessage();
		byte tag = in.get();
		// Activation frames are passed on with tag 65, which MinaHandler ignores.
		if (MinaMessageTag.checkActivationTag(tag)) {
			byte[] buffer = new byte[70];
			in.get(buffer, 0, 70);
			message.setTag((byte) 65);
			message.setDataBuffer(buffer);
			out.write(message);
		} else if (MinaMessageTag.checkRespondTag(tag)) {
			message.setTag(tag);
			int length = in.get() & 0xFF;
			byte[] buffer = new byte[length];
			in.get(buffer, 0, length);
			message.setDataBuffer(buffer);
			out.write(message);
		} else {
			// Any other tag becomes tag -1 with the bytes of "error", which MinaHandler reports as
			// 67.
			message.setTag((byte) -1);
			message.setDataBuffer(CommonUtil.stringToBytes("error"));
			out.write(message);
		}
		return MessageDecoderResult.OK;
	}

	public void finishDecode(IoSession session, ProtocolDecoderOutput out)
			throws Exception {

	}
}
