/*
 * Checks a bit count against a size range; the fields are set once by the constructor and only
 * read after.
 */
package ObraZo;

/**
 * A range of legal key or block sizes in bits: from minSize to maxSize in steps of skipSize.
 */
public class KeySizeSpec {
	private int minSize;
	private int maxSize;
	private int skipSize;

	public KeySizeSpec(int minSize, int maxSize, int skipSize) {
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.skipSize = skipSize;
	}

	public boolean allows(int bits) {
		// With 128, 256 and 64, a size of 192 passes and 160 fails; a step of 0 allows every size
		// in the range.
		return bits >= minSize && bits <= maxSize && (skipSize == 0 || (bits - minSize) % skipSize == 0);
	}
}
