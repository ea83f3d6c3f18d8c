/*
 * A DVD remote for one brand: each key's code frame is looked up once here, and state 2 makes
 * GetKeyValue return it unchanged.
 */
package com.mitano.fss.microfamily.remote.etclass;

import et.song.remote.face.IR;
import et.song.remote.instance.DVD;

public class ETDeviceDVD extends ETDevice
{
	private IR	dvd		= null;

	public ETDeviceDVD(int brand_index, int brand_pos)
	{
		dvd = new DVD();
		// 19 DVD keys, 0x6001 to 0x6025.
		for (int i = 0; i < 19; i++)
		{
			ETKey key = new ETKey();

			key.SetState(2);
			// Codes step by two, so i = 3 gives 0x6000 | 7 = 0x6007.
			key.SetKey(0x6000 | (2 * i + 1));
			key.SetBrandIndex(brand_index);
			key.SetBrandPos(brand_pos);
			// On a failed lookup the value stays null, so GetKeyValue gives null for that key.
			try
			{
				key.SetValue(dvd.Search(brand_index, brand_pos,
						key.GetKey()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
	}
}
