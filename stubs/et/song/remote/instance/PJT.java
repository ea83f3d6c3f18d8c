/*
 * A stand-in for the outside IR code library (et.song.remote): projector codes. See et.song.remote.face.IR.
 */
package et.song.remote.instance;

public class PJT extends Remote
{
	public PJT()
	{
		super(0xA000, 22);
	}
}
