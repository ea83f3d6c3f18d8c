/*
 * A stand-in for the outside IR code library (et.song.remote): set-top box codes. See et.song.remote.face.IR.
 */
package et.song.remote.instance;

public class STB extends Remote
{
	public STB()
	{
		super(0x4000, 22);
	}
}
