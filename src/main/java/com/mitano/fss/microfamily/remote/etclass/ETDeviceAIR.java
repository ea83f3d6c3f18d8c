package com.mitano.fss.microfamily.remote.etclass;

import et.song.remote.instance.AIR;

/**
 * Air conditioner remote. Its code frame carries the whole state, so GetKeyValue first applies the
 * key to the state and then gives the frame of the new state.
 */
public class ETDeviceAIR extends ETDevice
{
	private AIR		air			= null;
	private int		brandIndex	= 0;
	private int		brandPos	= 0;
	private byte	power		= 0;	// 0 off, 1 on
	private byte	mode		= 2;	// 1 auto, 2 cool, 3 dehumidify, 4 fan, 5 heat
	private byte	temp		= 26;	// 16 to 30
	private byte	windRate	= 1;	// 1 auto, 2 low, 3 middle, 4 high
	private byte	windDir		= 2;	// 1 up, 2 centre, 3 down
	private byte	autoWindDir	= 0;	// 1 sweeping

	public ETDeviceAIR(int brand_index, int brand_pos)
	{
		air = new AIR();
		brandIndex = brand_index;
		brandPos = brand_pos;
		// 7 keys, 0xC001 to 0xC00D: power, mode, wind rate, wind direction, auto direction,
		// temperature up, temperature down.
		for (int i = 0; i < 7; i++)
		{
			ETKey key = new ETKey();

			key.SetState(2);
			key.SetKey(0xC000 | (2 * i + 1));
			key.SetBrandIndex(brand_index);
			key.SetBrandPos(brand_pos);
			SetKey(key);
		}
	}

	@Override
	public byte[] GetKeyValue(int keyvalue) throws Exception
	{
		if (GetKeyByValue(keyvalue) == null)
		{
			return null;
		}
		switch (keyvalue)
		{
		case 0xC001:
			power = (byte) (power == 1 ? 0 : 1);
			break;
		case 0xC003:
			mode = (byte) (mode % 5 + 1);
			break;
		case 0xC005:
			windRate = (byte) (windRate % 4 + 1);
			break;
		case 0xC007:
			autoWindDir = 0;
			windDir = (byte) (windDir % 3 + 1);
			break;
		case 0xC009:
			autoWindDir = (byte) (autoWindDir == 1 ? 0 : 1);
			break;
		case 0xC00B:
			if (temp < 30)
			{
				temp++;
			}
			break;
		case 0xC00D:
			if (temp > 16)
			{
				temp--;
			}
			break;
		}
		return air.Search(brandIndex, brandPos, keyvalue, new byte[] { power,
				mode, temp, windRate, windDir, autoWindDir });
	}

	public byte GetPower()
	{
		return power;
	}

	public void SetPower(byte power)
	{
		this.power = power;
	}

	public byte GetMode()
	{
		return mode;
	}

	public void SetMode(byte mode)
	{
		this.mode = mode;
	}

	public byte GetTemp()
	{
		return temp;
	}

	public void SetTemp(byte temp)
	{
		this.temp = temp;
	}

	public byte GetWindRate()
	{
		return windRate;
	}

	public void SetWindRate(byte windRate)
	{
		this.windRate = windRate;
	}

	public byte GetWindDir()
	{
		return windDir;
	}

	public void SetWindDir(byte windDir)
	{
		this.windDir = windDir;
	}

	public byte GetAutoWindDir()
	{
		return autoWindDir;
	}

	public void SetAutoWindDir(byte autoWindDir)
	{
		this.autoWindDir = autoWindDir;
	}
}
