/*
 * Turns an outgoing MinaAbstractMessage into bytes for the session by copying only its data
 * buffer; the tag and length getters are not used here.
 */
package com.mitano.fss.microfamily.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.filter.codec.demux.MessageEncoder;

public class MinaEncoder implements MessageEncoder<MinaAbstractMessage> {

	public MinaEncoder(Charset cha) {

	}

	public void encode(IoSession session, MinaAbstractMessage message,
			ProtocolEncoderOutput out) throws Exception {

		byte[] buffer = message.getDataBuffer();
		// A message with a null data buffer writes nothing. The 1024-byte start size grows through
		// auto-expand for larger payloads.
		if (buffer != null) {
			IoBuffer ioBuffer = IoBuffer.allocate(1024).setAutoExpand(true);
			ioBuffer.put(buffer);
			ioBuffer.flip();
			out.write(ioBuffer);
		}
	}
}
