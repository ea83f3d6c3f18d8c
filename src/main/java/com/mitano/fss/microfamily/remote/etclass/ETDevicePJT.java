/*
 * A projector remote for one brand: code frames are fetched from the library once per key, here,
 * and later returned unchanged by GetKeyValue because each key has state 2.
 */
package com.mitano.fss.microfamily.remote.etclass;

import et.song.remote.face.IR;
import et.song.remote.instance.PJT;

public class ETDevicePJT extends ETDevice
{
	private IR	pjt		= null;

	public ETDevicePJT(int brand_index, int brand_pos)
	{
		pjt = new PJT();
		// 22 projector keys, 0xA001 to 0xA02B.
		for (int i = 0; i < 22; i++)
		{
			ETKey key = new ETKey();

			key.SetState(2);
			// Odd low bits: i = 0 gives 0xA001.
			key.SetKey(0xA000 | (2 * i + 1));
			key.SetBrandIndex(brand_index);
			key.SetBrandPos(brand_pos);
			// A throwing lookup leaves the key in place with a null value, and GetKeyValue returns
			// null for it.
			try
			{
				key.SetValue(pjt.Search(brand_index, brand_pos,
						key.GetKey()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
	}
}
