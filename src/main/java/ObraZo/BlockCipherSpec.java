/*
 * Configures a block cipher with one 128-bit key size and a 64-bit block, IV and feedback width.
 * It generates random keys and IVs of those sizes and builds encryptor and decryptor transforms
 * from the stored mode, padding, feedback and counter settings.
 */
package ObraZo;

public class BlockCipherSpec extends BlockCipherBase {
	private int feedbackBits = 0;
	private int counterStart = 0;

	public BlockCipherSpec() {
		keySizes = new KeySizeSpec[] { new KeySizeSpec(128, 128, 0) };
		blockSizes = new KeySizeSpec[] { new KeySizeSpec(64, 64, 0) };

		feedbackBits = 64;
		blockSize = 64;
		ivSize = 64;

		n_cipherKeyBitsDefault = 128;
		cipherMode = 1;
		paddingMode = 1;
	}

	@Override
	public void initKey() throws CryptoException {
		// 128 / 8 gives a 16-byte random key.
		setKey(RandomUtil.randomBytes(n_cipherKeyBitsDefault / 8));
	}

	@Override
	public void initIv() throws CryptoException {
		// 64 / 8 gives an 8-byte random IV.
		setIv(RandomUtil.randomBytes(ivSize / 8));
	}

	@Override
	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
		// counterStart is still 0 here, since nothing in this class changes it.
		return new BlockEncryptor(key, iv, cipherMode, paddingMode, feedbackBits, counterStart);
	}

	@Override
	public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return new BlockDecryptor(key, iv, cipherMode, paddingMode, feedbackBits, counterStart);
	}
}
