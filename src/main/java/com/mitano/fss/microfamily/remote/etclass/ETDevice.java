package com.mitano.fss.microfamily.remote.etclass;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the remote models: the keys of one remote and the IR code frame of each.
 */
public class ETDevice
{
	private List<ETKey>		keys	= new ArrayList<ETKey>();
	private List<ETKeyEx>	keyexs	= new ArrayList<ETKeyEx>();

	public void SetKey(ETKey key)
	{
		keys.add(key);
	}

	public void SetKeyEx(ETKeyEx keyex)
	{
		keyexs.add(keyex);
	}

	/**
	 * The key whose code is keyvalue, or null.
	 */
	public ETKey GetKeyByValue(int keyvalue)
	{
		for (ETKey key : keys)
		{
			if (key.GetKey() == keyvalue)
			{
				return key;
			}
		}
		return null;
	}

	/**
	 * The code frame of the key, or null when the remote has no such key or no code for it. A
	 * learned key (state 1) goes through Study; a looked-up key gives its value as it is.
	 */
	public byte[] GetKeyValue(int keyvalue) throws Exception
	{
		ETKey key = GetKeyByValue(keyvalue);
		if (key == null || key.GetValue() == null)
		{
			return null;
		}
		if (key.GetState() == 1)
		{
			return Study(key.GetValue());
		}
		return key.GetValue();
	}

	public byte[] GetKeyValueEx(int keyvalue) throws Exception
	{
		for (ETKeyEx keyex : keyexs)
		{
			if (keyex.GetKey() == keyvalue)
			{
				return Study(keyex.GetValue());
			}
		}
		return null;
	}

	/**
	 * A learned code is sent as the gateway recorded it.
	 */
	protected byte[] Study(byte[] value) throws Exception
	{
		return value;
	}
}
