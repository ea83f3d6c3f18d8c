/*
 * A stand-in for the outside IR code library (et.song.remote): DVD player codes. See et.song.remote.face.IR.
 */
package et.song.remote.instance;

public class DVD extends Remote
{
	public DVD()
	{
		super(0x6000, 19);
	}
}
