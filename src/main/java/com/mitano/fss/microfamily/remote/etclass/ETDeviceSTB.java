/*
 * A set-top box remote for one brand: construction fills every key with its code frame, which
 * GetKeyValue returns as it is for these state 2 keys.
 */
package com.mitano.fss.microfamily.remote.etclass;

import et.song.remote.face.IR;
import et.song.remote.instance.STB;

public class ETDeviceSTB extends ETDevice
{
	private IR	stb		= null;

	public ETDeviceSTB(int brand_index, int brand_pos)
	{
		stb = new STB();
		// 22 set-top box keys, 0x4001 to 0x402B.
		for (int i = 0; i < 22; i++)
		{
			ETKey key = new ETKey();

			key.SetState(2);
			// i = 10 gives 0x4000 | 21 = 0x4015.
			key.SetKey(0x4000 | (2 * i + 1));
			key.SetBrandIndex(brand_index);
			key.SetBrandPos(brand_pos);
			// If Search throws, the key is kept with a null value, so GetKeyValue yields null for
			// it.
			try
			{
				key.SetValue(stb.Search(brand_index, brand_pos,
						key.GetKey()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
	}
}
