/*
 * Contract for a checksum fed in slices by update and read as a long or as bytes.
 */
package ObraZo;

/**
 * A running checksum over bytes.
 */
public interface ChecksumAlgorithm
	{
	void update(byte[] buf, int offset, int length);

	long getValue();

	/** The value as bytes, most significant first. */
	byte[] getBytes();
	}
