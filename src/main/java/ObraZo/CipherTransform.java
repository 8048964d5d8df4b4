/*
 * Checks a 16-byte key, an 8-byte IV and the mode and padding codes once, then encrypts or
 * decrypts whole messages in CBC over the TEA block functions. Each call restarts from a fresh
 * copy of the IV, so calls are independent and the object can be reused.
 */
package ObraZo;

import java.util.Arrays;

/**
 * One direction of the TEA block cipher of TeaCipher (64-bit block, 128-bit key, 32 rounds,
 * codec 1: the XTEA round) over a byte array. Mode code 1 is CBC and padding code 1 is PKCS#7;
 * no other codes are carried.
 */
public abstract class CipherTransform {
	private int[] key = new int[4];
	private byte[] iv;
	private boolean encrypting;

	CipherTransform(byte[] key, byte[] iv, int mode, int padding, boolean encrypting) throws CryptoException {
		if (key == null || key.length != 16)
			throw new CryptoException(122, "The specified key is invalid.");
		if (iv == null || iv.length != 8)
			throw new CryptoException(123, "The specified IV is invalid.");
		if (mode != 1 || padding != 1)
			throw new CryptoException(124, "Unsupported cipher mode or padding: " + mode + ", " + padding + ".");
		TeaCipher.parseKey(key, this.key);
		this.iv = iv.clone();
		this.encrypting = encrypting;
	}

	/** Encrypts or decrypts the whole array, starting from the IV. */
	public byte[] transform(byte[] data) throws CryptoException {
		byte[] chain = iv.clone();
		if (encrypting) {
			// pad is always 1 to 8: 13 bytes gain 3 bytes of value 3, and 16 bytes gain a full
			// block of 8s.
			int pad = 8 - data.length % 8;
			byte[] out = Arrays.copyOf(data, data.length + pad);
			Arrays.fill(out, data.length, out.length, (byte) pad);
			// chain holds the previous ciphertext block: the plaintext is XORed into it, encrypted
			// in place and copied out, and the result chains into the next block.
			for (int i = 0; i < out.length; i += 8) {
				for (int j = 0; j < 8; j++)
					chain[j] ^= out[i + j];
				TeaCipher.encrypt(chain, key, 32, 1);
				System.arraycopy(chain, 0, out, i, 8);
			}
			return out;
		}
		if (data.length == 0 || data.length % 8 != 0)
			throw new CryptoException(125, "The data to decrypt is not a whole number of blocks.");
		byte[] out = new byte[data.length];
		byte[] block = new byte[8];
		for (int i = 0; i < data.length; i += 8) {
			System.arraycopy(data, i, block, 0, 8);
			TeaCipher.decrypt(block, key, 32, 1);
			// Each byte is XORed with the old chain byte before that chain byte takes the
			// ciphertext, so these two steps must stay in this order.
			for (int j = 0; j < 8; j++) {
				out[i + j] = (byte) (block[j] ^ chain[j]);
				chain[j] = data[i + j];
			}
		}
		// The count to strip comes from the last decrypted byte; values outside 1 to 8 raise error
		// 126.
		int pad = out[out.length - 1];
		if (pad < 1 || pad > 8)
			throw new CryptoException(126, "The padding is invalid.");
		return Arrays.copyOf(out, out.length - pad);
	}
}
