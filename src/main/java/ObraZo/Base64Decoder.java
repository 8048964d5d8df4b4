/*
 * Turns base64 text into bytes six bits at a time; unfinished bits stay in the instance, so one
 * decoder serves one text.
 */
package ObraZo;

import java.io.ByteArrayOutputStream;

/**
 * Decodes base64 text given in pieces: bits left over at the end of one piece are completed by
 * the next. Line breaks, padding and other characters outside the alphabet are skipped.
 */
class Base64Decoder
	{
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private int bits = 0;
	private int count = 0;

	public byte [] decode(byte [] buf, int start, int length)
		{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = start; i < start + length; i++)
			{
			int value = ALPHABET.indexOf(buf[i]);
			if (value < 0)
				continue;
			// The mask keeps 14 bits, room for the at most 12 pending ones; "TWE=" yields 77 then
			// 97, with 2 bits left over.
			bits = ((bits << 6) | value) & 0x3fff;
			count += 6;
			if (count >= 8)
				{
				count -= 8;
				out.write(bits >> count);
				}
			}
		return out.toByteArray();
		}
	}
