/*
 * Two-channel byte receiver; callers choose processed or pass-through writes.
 */
package ObraZo;

/**
 * Where decoded content goes: write for content to be processed, writeRaw for content passed on
 * as it is.
 */
interface DataSink
{
	void write(byte [] buf, int offset, int length);

	void writeRaw(byte [] buf, int offset, int length);
}
