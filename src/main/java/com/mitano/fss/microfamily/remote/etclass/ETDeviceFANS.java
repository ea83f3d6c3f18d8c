/*
 * A fan remote for one brand: the constructor stores every key's code frame up front, and
 * GetKeyValue then returns it as stored, since state 2 skips Study.
 */
package com.mitano.fss.microfamily.remote.etclass;

import et.song.remote.face.IR;
import et.song.remote.instance.FANS;

public class ETDeviceFANS extends ETDevice
{
	private IR	fans		= null;

	public ETDeviceFANS(int brand_index, int brand_pos)
	{
		fans = new FANS();
		// 22 fan keys, 0x8001 to 0x802B.
		for (int i = 0; i < 22; i++)
		{
			ETKey key = new ETKey();

			key.SetState(2);
			// Key i = 21, the last, gets 0x8000 | 43 = 0x802B.
			key.SetKey(0x8000 | (2 * i + 1));
			key.SetBrandIndex(brand_index);
			key.SetBrandPos(brand_pos);
			// A key whose lookup throws is still added, with a null value, so pressing it sends
			// nothing.
			try
			{
				key.SetValue(fans.Search(brand_index, brand_pos,
						key.GetKey()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
	}
}
