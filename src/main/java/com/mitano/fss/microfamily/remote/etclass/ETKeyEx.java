package com.mitano.fss.microfamily.remote.etclass;

/**
 * An extended key (a second function of a button, such as a long press), holding a learned value.
 */
public class ETKeyEx
{
	private int		key		= 0;
	private byte[]	value	= null;

	public void SetKey(int key)
	{
		this.key = key;
	}

	public int GetKey()
	{
		return key;
	}

	public void SetValue(byte[] value)
	{
		this.value = value;
	}

	public byte[] GetValue()
	{
		return value;
	}
}
