/*
 * A stand-in for the outside IR code library (et.song.remote): the code frame shared by its remote
 * types. Not the library's code tables; see et.song.remote.face.IR.
 */
package et.song.remote.instance;

import et.song.remote.face.IR;

public abstract class Remote implements IR
{
	private int	type;
	private int	count;

	/**
	 * type is the section of the key codes (0x2000 TV, ...), count the number of keys, whose codes
	 * are the odd numbers type+1 to type+2*count-1.
	 */
	protected Remote(int type, int count)
	{
		this.type = type;
		this.count = count;
	}

	public byte[] Search(int row, int key) throws Exception
	{
		return Code(1, row, 0, key, null);
	}

	public byte[] Search(int brandIndex, int brandPos, int key) throws Exception
	{
		return Code(2, brandIndex, brandPos, key, null);
	}

	/**
	 * Frame: section, lookup (1 row, 2 brand and position), a (2 bytes), b (2 bytes), key low
	 * byte, the state bytes if any, and a check byte (sum of the bytes before it). At most 14
	 * bytes. Null for a key that is not one of this remote's.
	 */
	protected byte[] Code(int lookup, int a, int b, int key, byte[] state)
	{
		if ((key & 0xFF00) != type || (key & 1) == 0
				|| (key & 0xFF) > 2 * count - 1)
		{
			return null;
		}
		int n = (state == null) ? 0 : state.length;
		byte[] frame = new byte[8 + n];
		frame[0] = (byte) (type >> 8);
		frame[1] = (byte) lookup;
		frame[2] = (byte) (a >> 8);
		frame[3] = (byte) a;
		frame[4] = (byte) (b >> 8);
		frame[5] = (byte) b;
		frame[6] = (byte) key;
		for (int i = 0; i < n; i++)
		{
			frame[7 + i] = state[i];
		}
		int sum = 0;
		for (int i = 0; i < 7 + n; i++)
		{
			sum += frame[i];
		}
		frame[7 + n] = (byte) sum;
		return frame;
	}
}
