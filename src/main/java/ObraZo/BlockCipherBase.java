/*
 * Holds the parameters and the current key and IV that the concrete block-cipher specs share, and
 * leaves key and IV generation and transform creation to subclasses. The setters check lengths in
 * bits and store private copies, while the getters hand back the stored arrays themselves.
 */
package ObraZo;

/**
 * Base of the symmetric block-cipher specs: the legal key and block sizes, the default key size,
 * the mode and padding codes, and the current key and IV.
 */
public abstract class BlockCipherBase {
	protected KeySizeSpec[] keySizes;
	protected KeySizeSpec[] blockSizes;
	protected int blockSize;
	protected int ivSize;
	protected int n_cipherKeyBitsDefault;
	protected int cipherMode;
	protected int paddingMode;

	private byte[] key;
	private byte[] iv;

	public byte[] getKey() {
		return key;
	}

	/** Sets the key; its size must be one of keySizes. */
	public void setKey(byte[] value) throws CryptoException {
		// Bits are bytes times eight, so a 24-byte key is tested as 192; the first spec that
		// allows it wins, and a null value skips the loop and ends in error 122.
		for (int i = 0; value != null && i < keySizes.length; i++) {
			if (keySizes[i].allows(value.length * 8)) {
				key = value.clone();
				return;
			}
		}
		throw new CryptoException(122, "The specified key is invalid.");
	}

	public byte[] getIv() {
		return iv;
	}

	/** Sets the IV; it must be ivSize bits long. */
	public void setIv(byte[] value) throws CryptoException {
		// ivSize counts bits, so with ivSize 128 only a 16-byte array passes.
		if (value == null || value.length * 8 != ivSize)
			throw new CryptoException(123, "The specified IV is invalid.");
		iv = value.clone();
	}

	public abstract void initKey() throws CryptoException;

	public abstract void initIv() throws CryptoException;

	public abstract CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
