/*
 * Returns a code only for keys in state 1, by passing the key's stored value to the inherited
 * Study call; keys in any other state give null.
 */
package com.mitano.fss.microfamily.remote.etclass;

public class ETDeviceCustom extends ETDevice
{

	@Override
	public byte[] GetKeyValue(int keyvalue) throws Exception 
	{
		ETKey mkey = GetKeyByValue(keyvalue);
		if(mkey.GetState()==1)
		{	
			byte[] res = Study(mkey.GetValue());
			return res;
		}
		return null;
	}

}
