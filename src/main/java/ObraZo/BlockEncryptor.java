/*
 * The encrypting CipherTransform; feedbackBits and counterStart are ignored, and the base checks
 * mode and padding.
 */
package ObraZo;

/**
 * The encrypting transform; feedbackBits and counterStart serve feedback and counter modes,
 * which this transform does not carry.
 */
public class BlockEncryptor extends CipherTransform {
	public BlockEncryptor(byte[] key, byte[] iv, int mode, int padding, int feedbackBits, int counterStart)
			throws CryptoException {
		super(key, iv, mode, padding, true);
	}
}
