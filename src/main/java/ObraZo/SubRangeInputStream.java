package ObraZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * This input stream presents a range of a file as if it were an 
 * InputStream starting at zero and ending at zero plus the range that is specified
 * in the constructor, so that it can be passed to other software as a separate stream.
 *
 */
class SubRangeInputStream extends InputStream
	{
	// Underlying file that this InputStream belongs to.
	SeekableFile file;
	// Keep track of this stream's position.
	long position;
	// The end of the permitted range.
	long end;

	/**
	 * Construct a range on an input stream.
	 * @param file <SeekableFile> The file which specifies the original input stream.
	 * @param position <long> The start position in the file.
	 * @param length <long> The length of the range that is to be mapped.
	 * */
	public SubRangeInputStream(SeekableFile file, long position, long length)
		{
		this.file = file;
		this.position = position;
		// end is exclusive: position 100 and length 10 cover bytes 100 to 109, and end is 110.
		this.end = position + length;
		}

	/**
	 * Construct a range on an input stream.
	 * @param file The file which specifies the original input stream
	 * @param position The start position in the file
	 * @param length The length of the range that is to be mapped
	 * */
	public SubRangeInputStream(RandomAccessFile file, long position, long length)
		{
		this.file = new SeekableFile(file);
		this.position = position;
		this.end = position + length;
		}


	@Override
	public int available()
		{
		return (int)(end - position);
		}

	@Override
	public int read() throws IOException
		{
		if (position == end)
			return -1;
		// The stream seeks before every read, so it does not depend on where the shared file
		// pointer was left.
		file.seek(position++);
		return file.readByte() & 0xff;
		}

	@Override
	public int read(byte[] buf, int offset, int length) throws IOException
		{
		// The request is cut to the bytes left in range. -1 is returned only when the range is
		// used up, not for a zero-length request.
		if (length > end - position)
			{
			length = (int)(end - position);
			if (length == 0) return -1;
			}
		// Set the position
		file.seek(position);
		// Read the bytes into the input buffer
		int bytesRead = file.read(buf, offset, length);
		// Increment the position if possible.
		if (bytesRead > 0)
			position += bytesRead;
		// position advances only by the bytes actually read.
		return bytesRead;
		}

	@Override
	public long skip(long count)
		{
		// Skipping only moves position, without touching the file. Negative counts skip nothing,
		// and counts past end stop at end.
		if (count < 0)
			return 0;
		if (count > end - position)
			count = end - position;
		position += count;
		return count;
		}
	}
