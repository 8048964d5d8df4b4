/*
 * Computes an Adler-32 checksum incrementally: update folds each byte into sumA and sumB modulo
 * 65521, getValue returns sumB shifted left 16 plus sumA, and getBytes writes that value
 * big-endian in four bytes.
 */
package ObraZo;

public class Adler32Checksum implements ChecksumAlgorithm
	{
	int modulus = 65521;
	int sumA = 1;
	int sumB = 0;

	public void update(byte[] buf, int offset, int length)
		{
		for (int ndx = offset; ndx < offset + length; ++ndx)
			{
			sumA = (sumA + (buf[ndx] & 0xff)) % modulus;
			sumB = (sumB + sumA) % modulus;
			}
		}

	public long getValue()
		{
		return ((long)sumB << 16) + (long)sumA;
		}

	public byte[] getBytes()
		{
		long value = getValue();
		byte [] buf = new byte[4];
		for (int ndx = 0; ndx < 4; ++ndx)
			{
			buf[ndx] = (byte)((value >> (24 - (8 * ndx))) & 0xff);
			}
		return buf;
		}
	}
