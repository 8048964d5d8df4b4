/*
 * Wraps a MessageDigest so callers can add bytes in slices and then take the final digest.
 */
package ObraZo;

import java.security.MessageDigest;

/**
 * A message digest of the crypto provider.
 */
public class HashEngine {
	private MessageDigest digest;

	HashEngine(MessageDigest digest) {
		this.digest = digest;
	}

	public void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	/** The digest of what was added; the engine then starts over. */
	public byte[] digest() {
		return digest.digest();
	}
}
