/*
 * Joins MinaDecoder and MinaEncoder into the demultiplexing codec that MinaClientThread installs
 * as its "codec" filter.
 */
package com.mitano.fss.microfamily.mina;

import org.apache.mina.filter.codec.demux.DemuxingProtocolCodecFactory;

public class MinaCodecFactory extends DemuxingProtocolCodecFactory {
	private MinaDecoder decoder;
	private MinaEncoder encoder;

	public MinaCodecFactory(MinaDecoder decoder, MinaEncoder encoder) {
		this.decoder = decoder;
		this.encoder = encoder;
		this.addMessageDecoder(this.decoder);
		// Written objects of type MinaAbstractMessage or its subtypes are encoded by MinaEncoder.
		this.addMessageEncoder(MinaAbstractMessage.class, this.encoder);
	}

}
