/*
 * Creates cipher, hash, MAC and signature engines from JCA factories, each wrapped in this code's
 * engine types.
 */
package ObraZo;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * The crypto provider over the JDK's installed providers; a subclass names one provider instead.
 */
class DefaultCryptoProvider extends CryptoProvider {

	/** The provider the engines come from; null takes the JDK's choice. */
	protected Provider provider;

	public String getName() {
		return "Acme Default Crypto Provider";
	}

	public CipherEngine newCipher(String name) throws CryptoProviderException {
		try {
			// With no provider set, Cipher.getInstance picks the first installed provider that
			// supports the name, a transformation such as AES/CBC/PKCS5Padding; otherwise only the
			// set provider is asked.
			return new CipherEngine(provider == null ? Cipher.getInstance(name) : Cipher.getInstance(name, provider));
		} catch (GeneralSecurityException ex) {
			// Unknown algorithms or paddings arrive as GeneralSecurityException and are converted
			// by CipherEngine.failure into the CryptoProviderException thrown here; the other
			// factories do the same.
			throw CipherEngine.failure(ex);
		}
	}

	public HashEngine newHash(String name) throws CryptoProviderException {
		try {
			// Hash, MAC and signature lookups follow the same provider choice.
			return new HashEngine(provider == null ? MessageDigest.getInstance(name) : MessageDigest.getInstance(name, provider));
		} catch (GeneralSecurityException ex) {
			throw CipherEngine.failure(ex);
		}
	}

	public MacEngine newMac(String name) throws CryptoProviderException {
		try {
			return new MacEngine(provider == null ? Mac.getInstance(name) : Mac.getInstance(name, provider));
		} catch (GeneralSecurityException ex) {
			throw CipherEngine.failure(ex);
		}
	}

	public SignatureEngine newSignature(String name) throws CryptoProviderException {
		try {
			return new SignatureEngine(provider == null ? Signature.getInstance(name) : Signature.getInstance(name, provider));
		} catch (GeneralSecurityException ex) {
			throw CipherEngine.failure(ex);
		}
	}
}
