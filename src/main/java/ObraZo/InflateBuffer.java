/*
 * Wraps one Inflater: write hands it compressed input, read pulls inflated output, and end frees
 * it. After end, the buffer cannot be used again.
 */
package ObraZo;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates zlib data written in pieces: read returns what the bytes written so far give, 0 when
 * more are needed.
 */
class InflateBuffer
	{
	private Inflater inflater = new Inflater();

	public void write(byte [] buf, int offset, int length)
		{
		inflater.setInput(buf, offset, length);
		}

	public int read(byte [] buf, int offset, int length)
		{
		try
			{
			return inflater.inflate(buf, offset, length);
			}
		catch (DataFormatException ex)
			{
			// Corrupt input is rethrown as a StreamException with code 501, keeping the cause.
			throw new StreamException(ex, 501, "Decompression failed.");
			}
		}

	public void end()
		{
		inflater.end();
		}
	}
