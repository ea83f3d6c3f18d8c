/*
 * A stand-in for the outside IR code library (et.song.remote): fan codes. See et.song.remote.face.IR.
 */
package et.song.remote.instance;

public class FANS extends Remote
{
	public FANS()
	{
		super(0x8000, 22);
	}
}
