/*
 * Wraps a provider Cipher: init derives the key algorithm and sets the direction, and transform
 * passes one whole message through doFinal; provider failures become CryptoProviderException 203.
 */
package ObraZo;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A cipher of the crypto provider: init with a key (and an IV for the chained modes), then
 * transform a whole byte array.
 */
public class CipherEngine {
	private Cipher cipher;

	CipherEngine(Cipher cipher) {
		this.cipher = cipher;
	}

	/** The provider error for a failed JDK call. */
	static CryptoProviderException failure(GeneralSecurityException ex) {
		return new CryptoProviderException(ex, 203, ErrorMessages.messageOf(ex));
	}

	/** Sets up for encryption (true) or decryption with the key bytes; iv may be null. */
	public void init(boolean encrypt, byte[] key, byte[] iv) throws CryptoProviderException {
		String algorithm = cipher.getAlgorithm();
		// The key algorithm is the part before the first slash, so "DESede/CBC/PKCS5Padding" gives
		// "DESede".
		SecretKeySpec spec = new SecretKeySpec(key, algorithm.split("/")[0]);
		try {
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec, iv == null ? null : new IvParameterSpec(iv));
		} catch (GeneralSecurityException ex) {
			throw failure(ex);
		}
	}

	public byte[] transform(byte[] data) throws CryptoProviderException {
		try {
			return cipher.doFinal(data);
		} catch (GeneralSecurityException ex) {
			throw failure(ex);
		}
	}
}
