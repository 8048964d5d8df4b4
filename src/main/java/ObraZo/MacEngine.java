/*
 * Wraps a javax.crypto.Mac: call init with a key, feed bytes with update, then call doFinal for
 * the code.
 */
package ObraZo;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A message authentication code (such as HmacSHA256) of the crypto provider.
 */
public class MacEngine {
	private Mac mac;

	MacEngine(Mac mac) {
		this.mac = mac;
	}

	public void init(byte[] key) throws CryptoProviderException {
		try {
			// The key is labelled with the Mac's own algorithm name, and key problems become the
			// provider's error through CipherEngine.failure.
			mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
		} catch (GeneralSecurityException ex) {
			throw CipherEngine.failure(ex);
		}
	}

	public void update(byte[] data, int offset, int length) {
		mac.update(data, offset, length);
	}

	/** The code of what was added; the engine then starts over with the same key. */
	public byte[] doFinal() {
		return mac.doFinal();
	}
}
