/*
 * A stand-in for the outside IR code library (et.song.remote): air conditioner codes, whose frame
 * carries the air conditioner's state. See et.song.remote.face.IR.
 */
package et.song.remote.instance;

public class AIR extends Remote
{
	public AIR()
	{
		super(0xC000, 7);
	}

	/**
	 * The frame of the key for a brand and position, with the state (at most a few bytes) it sets.
	 */
	public byte[] Search(int brandIndex, int brandPos, int key, byte[] state)
			throws Exception
	{
		return Code(2, brandIndex, brandPos, key, state);
	}
}
