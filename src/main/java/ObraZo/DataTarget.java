/*
 * Single-method byte receiver given a buffer, offset and length.
 */
package ObraZo;

/**
 * Receives the bytes a decoder produces.
 */
interface DataTarget
{
	void write(byte [] buf, int offset, int length);
}
