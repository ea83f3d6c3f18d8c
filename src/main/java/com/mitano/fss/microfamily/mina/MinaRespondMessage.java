/*
 * Carries a response's tag, which is -1 until setTag, and its payload. setDataBuffer copies the
 * array and skips null, while getDataBuffer returns the stored array itself. getLen is 0 while
 * none is stored.
 */
package com.mitano.fss.microfamily.mina;

public class MinaRespondMessage extends MinaAbstractMessage {
	
	private byte mTag = -1;
	private byte[] mDataBuffer = null;
	
	@Override
	public byte getTag() {
		return mTag;
	}

	@Override
	public void setTag(byte tag) {
		mTag = tag;
	}

	@Override
	public int getLen() {
		return (mDataBuffer == null) ? 0 : mDataBuffer.length;
	}

	@Override
	public byte[] getDataBuffer() {
		return mDataBuffer;
	}

	@Override
	public void setDataBuffer(byte[] data) {
		if ( data == null )
			return;
		
		mDataBuffer = new byte[data.length];
		
		System.arraycopy(data, 0, mDataBuffer, 0, data.length);
	}

}
