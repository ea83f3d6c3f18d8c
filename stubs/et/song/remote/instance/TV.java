/*
 * A stand-in for the outside IR code library (et.song.remote): television codes. See et.song.remote.face.IR.
 */
package et.song.remote.instance;

public class TV extends Remote
{
	public TV()
	{
		super(0x2000, 25);
	}
}
