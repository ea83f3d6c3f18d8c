/*
 * Fills the inherited key tables for a TV remote. Each constructor registers 25 keys with odd
 * codes 0x2001 to 0x2031, plus one extended key 0x12001 with a null value. The no-argument form
 * marks keys state 1 with blank fields and no value. The row form marks them state 3 and fills
 * each value from the TV code table by row. The brand form marks them state 2 and looks values up
 * by brand index and position. A failed lookup is printed and the key is still added.
 */
package com.mitano.fss.microfamily.remote.etclass;

import et.song.remote.face.IR;
import et.song.remote.instance.TV;

public class ETDeviceTV extends ETDevice
{
	/**
	 * Code table queried by Search in the row and brand constructors.
	 */
	private IR	tv		= null;

	public ETDeviceTV()
	{
		tv = new TV();
		// TV keys use odd codes in the 0x2000 section
		for (int i = 0; i < 25; i++)
		{
			ETKey key = new ETKey();

			key.SetState(1);
			// For i = 3 this gives 0x2000 | 7 = 0x2007, and the last key, i = 24, gives 0x2031, so
			// the low bits never reach the 0x2000 bit.
			key.SetKey(0x2000 | (2 * i + 1));
			key.SetDID(0);
			key.SetBrandIndex(0);
			key.SetBrandPos(0);
			key.SetName("");
			key.SetPos(0, 0);
			key.SetRes(0);
			key.SetRow(0);
			SetKey(key);
		}

		// ETKeyEx
		for (int i = 0; i < 1; i++)
		{
			ETKeyEx keyex = new ETKeyEx();
			keyex.SetKey(0x12000|(2*i+1));
			try
			{
				keyex.SetValue(null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKeyEx(keyex);
		}
	}

	public ETDeviceTV(int row)
	{
		tv = new TV();
		for (int i = 0; i < 25; i++)
		{
			ETKey key = new ETKey();

			key.SetState(3);
			key.SetKey(0x2000 | (2 * i + 1));
			key.SetRow(row);
			try
			{
				key.SetValue(tv.Search(row, key.GetKey()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKey(key);
		}

		// ETKeyEx
		for (int i = 0; i < 1; i++)
		{
			ETKeyEx keyex = new ETKeyEx();
			keyex.SetKey(0x12000|(2*i+1));
			try
			{
				keyex.SetValue(null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKeyEx(keyex);
		}
	}

	public ETDeviceTV(int brand_index, int brand_pos)
	{
		tv = new TV();
		for (int i = 0; i < 25; i++)
		{
			ETKey key = new ETKey();

			key.SetState(2);
			key.SetKey(0x2000 | (2 * i + 1));
			key.SetBrandIndex(brand_index);
			key.SetBrandPos(brand_pos);
			try
			{
				key.SetValue(tv.Search(brand_index, brand_pos,
						key.GetKey()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
		
		// ETKeyEx
		for (int i = 0; i < 1; i++)
		{
			ETKeyEx keyex = new ETKeyEx();
			keyex.SetKey(0x12000|(2*i+1));
			try
			{
				keyex.SetValue(null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			SetKeyEx(keyex);
		}
	}
}
