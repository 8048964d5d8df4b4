/*
 * Wraps one JDK Signature object so callers can sign or verify byte arrays. Provider failures come
 * back as CryptoProviderException.
 */
package ObraZo;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * A signature (such as SHA256withRSA) of the crypto provider: sign with a private key or verify
 * with a public one.
 */
public class SignatureEngine {
	/**
	 * One Signature instance serves both operations, and each call re-initializes it, so its state
	 * belongs to the latest sign or verify.
	 */
	private Signature signature;

	SignatureEngine(Signature signature) {
		this.signature = signature;
	}

	public byte[] sign(PrivateKey key, byte[] data) throws CryptoProviderException {
		try {
			signature.initSign(key);
			signature.update(data);
			return signature.sign();
		} catch (GeneralSecurityException ex) {
			// CipherEngine.failure builds the exception thrown here, for bad keys and signing
			// errors alike.
			throw CipherEngine.failure(ex);
		}
	}

	public boolean verify(PublicKey key, byte[] data, byte[] signed) throws CryptoProviderException {
		try {
			signature.initVerify(key);
			signature.update(data);
			// A mismatch returns false, while a badly encoded signature value ends in the catch
			// below.
			return signature.verify(signed);
		} catch (GeneralSecurityException ex) {
			throw CipherEngine.failure(ex);
		}
	}
}
