/*
 * Wraps one RandomAccessFile whose single position every caller shares, so a reader has to seek
 * before each read: another stream's read moves the position for all of them.
 */
package ObraZo;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file that can be read from any position; the streams over parts of a file share one.
 */
class SeekableFile
	{
	private RandomAccessFile file;

	public SeekableFile(RandomAccessFile file)
		{
		this.file = file;
		}

	public void seek(long position) throws IOException
		{
		file.seek(position);
		}

	public byte readByte() throws IOException
		{
		return file.readByte();
		}

	public int read(byte[] buf, int offset, int length) throws IOException
		{
		return file.read(buf, offset, length);
		}
	}
