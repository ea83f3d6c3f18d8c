/*
 * Declares the shape every message on the MINA connection has: a one-byte tag, a length, and a raw
 * byte payload that MinaEncoder writes to the wire.
 */
package com.mitano.fss.microfamily.mina;

abstract public class MinaAbstractMessage {
	abstract public byte getTag();
	abstract public void setTag(final byte tag);
	
	abstract public int getLen();
	
	abstract public void setDataBuffer(final byte[] buffer);
	abstract public byte[] getDataBuffer();

}
