/*
 * A stand-in for the outside IR code library (et.song.remote), which no registry serves. The real
 * library looks each code up in its own tables through native code; this stand-in computes a plain
 * code frame from the same inputs, the same frame for the same input.
 */
package et.song.remote.face;

public interface IR
{
	byte[] Search(int row, int key) throws Exception;

	byte[] Search(int brandIndex, int brandPos, int key) throws Exception;
}
