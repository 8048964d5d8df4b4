package ObraZo;

// Decompresses received data, base64-decoding it first when the headers ask for it.

class DecompressingSink implements DataTarget
	{
	private DataSink sink = null;
	private ContentInfo decoder = null;
	private byte [] pending = new byte[0];
	private int bufsize = 0;
	private byte [] buffer = new byte[65536];
	private InflateBuffer inf = new InflateBuffer();
	private Base64Decoder base64Decoder = null;
	private boolean rawMode = false;

	DecompressingSink(DataSink out, String headers, boolean rawMode)
		{
		this.sink = out;
		this.rawMode = rawMode;
		decoder = new ContentInfo(this);
		// Headers are lowercased so the match ignores case. Base64 decoding is on only when both
		// words appear somewhere in the headers, not necessarily in the same header.
		headers = headers.toLowerCase();
		if (headers.indexOf("content-transfer-encoding") != -1 && headers.indexOf("base64") != -1)
			{
			base64Decoder = new Base64Decoder();
			}
		}

	public int decompress(byte [] buf, int start, int count)
		{
		try
			{
			if (base64Decoder != null)
				{
				// Pre-process the buffer.
				buf = base64Decoder.decode(buf, start, count);
				start = 0;
				count = buf.length;
				}
			// Bytes the decoder left unused on the previous call go in front of the new data.
			byte [] newBuffer = new byte[pending.length + count];
			System.arraycopy(pending, 0, newBuffer, 0, pending.length);
			System.arraycopy(buf, start, newBuffer, pending.length, count);
			int bytesRead = decoder.decode(newBuffer, 0);
			// Whatever the decoder did not consume is kept for the next call. The return value
			// counts the earlier pending bytes too, so it can exceed count.
			pending = new byte[newBuffer.length - bytesRead];
			System.arraycopy(newBuffer, bytesRead, pending, 0, newBuffer.length - bytesRead);
			return bytesRead;
			}
		catch (Exception ex)
			{
			// Code 447 is kept separate so callers can tell missing data apart from other
			// decompression failures.
			if (ex instanceof SmimeException)
				{
				if (((SmimeException)ex).getCode() == 447)
					throw new StreamException(ex, 447, "Missing data.");
				}
			throw new StreamException(ex, 501, "Decompression failed.");
			}
		}

	// Implement the DataTarget interface, so that the decoder can call back into us.
	public void write(byte [] buf, int offset, int length)
		{
		// Write out any completed packets.
		if (bufsize + length >= buffer.length)
			{
			// if the bytes buffered plus the bytes current won't fit into the buffer
			// Then just create a new byte array, and pass this through the decoder.
			byte [] thisBuf = new byte[bufsize + length];
			// Data that would reach the 65536-byte capacity, including exactly filling it, is
			// merged with the buffered bytes and sent to the inflater at once.
			System.arraycopy(buffer, 0, thisBuf, 0, bufsize);
			System.arraycopy(buf, offset, thisBuf, bufsize, length);
			drain(thisBuf, 0, thisBuf.length);
			bufsize = 0;
			}
		else
			{
			// Append the data to the local buffer.
			System.arraycopy(buf, offset, buffer, bufsize, length);
			bufsize += length;
			}
		}

	// Drain the inflate stream of bytes and write to the sink.
	private void drain(byte [] buf, int offset, int length)
		{
		// Write the data to the inflater
		this.inf.write(buf, offset, length);
		// Read from the inflater and write to the sink
		int bytesRead = 0;
		// Reads until the inflater returns no more bytes. rawMode decides between writeRaw and
		// write on the sink.
		byte [] read = new byte[65536];
		while ((bytesRead = inf.read(read, 0, read.length)) > 0)
			{
			if (rawMode)
				{
				sink.writeRaw(read, 0, bytesRead);
				}
			else
				{
				sink.write(read, 0, bytesRead);
				}
			}
		}

	public void finish()
		{
		// Pass through the last of the data.
		if (bufsize > 0)
			drain(buffer, 0, bufsize);
		// See if the input is exhausted.
		boolean fin = decoder.decoded;
		// Buffered bytes are inflated first. The inflater is ended only when the decoder saw
		// complete input; otherwise this throws 447 and leaves it open.
		if (! fin) 
			{
			throw new StreamException(447, "No more data.");
			}
		this.inf.end();
		}
	}
