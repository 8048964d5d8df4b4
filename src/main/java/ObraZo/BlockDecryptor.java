/*
 * The decrypting CipherTransform; feedbackBits and counterStart are ignored, and the base checks
 * mode and padding.
 */
package ObraZo;

/**
 * The decrypting transform; feedbackBits and counterStart serve feedback and counter modes,
 * which this transform does not carry.
 */
public class BlockDecryptor extends CipherTransform {
	public BlockDecryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits, int counterStart)
			throws CryptoException {
		super(key, iv, mode, padding, false);
	}
}
