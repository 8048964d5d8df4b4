/*
 * Checks the cipher classes against the JDK and BouncyCastle: block encryption with known answers,
 * CFB streaming fed in uneven pieces, the wrapped triple-DES cipher with and without padding, and
 * the engines and provider switching of CryptoProvider. CryptoProvider's selection is global, so
 * the last test puts the default back in finally.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;

public class CipherProviderTest {
	private static byte[] hex(String s) {
		return HexFormat.of().parseHex(s);
	}

	/**
	 * Feeds update the bytes between consecutive cut points and joins the outputs; cuts 5, 21, 22,
	 * 53 give pieces of 5, 16, 1 and 31 bytes, and the last cut has to equal the data length.
	 */
	private static byte[] run(StreamBlockCipher c, byte[] data, int... cuts) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		int from = 0;
		for (int to : cuts) {
			out.write(c.update(data, from, to - from));
			from = to;
		}
		return out.toByteArray();
	}

	@Test
	public void twofishKnownAnswersAndCfbStream() throws Exception {
		String[][] kat = { { "00000000000000000000000000000000", "9F589F5CF6122C32B6BFEC2F2AE8C35A" },
				{ "0123456789ABCDEFFEDCBA98765432100011223344556677", "CFD1D2E5A9BE9CDF501F13B892BD2248" },
				{ "0123456789ABCDEFFEDCBA987654321000112233445566778899AABBCCDDEEFF", "37527BE0052334B89F0CFCCAE87CFA20" } };
		for (String[] v : kat) {
			// setupKey fills 40 subkeys and a 1024-entry table for each key, and each key then
			// encrypts one block of zero bytes in place.
			int[] subkeys = new int[40], tables = new int[1024];
			BlockCipherCore.setupKey(hex(v[0]), subkeys, tables);
			byte[] block = new byte[16];
			BlockCipherCore.transformBlock(block, subkeys, tables);
			assertArrayEquals(hex(v[1]), block);
		}

		byte[] key = hex(kat[2][0]), iv = hex("000102030405060708090a0b0c0d0e0f");
		byte[] text = new byte[53];
		for (int i = 0; i < text.length; i++)
			text[i] = (byte) (i * 7);
		// 53 bytes in pieces that straddle 16-byte block edges must match BouncyCastle's Twofish
		// in CFB mode with no padding in a single call.
		byte[] enc = run(new ModeCipher(key, iv, 64, 0), text, 5, 21, 22, 53);
		Cipher bc = Cipher.getInstance("Twofish/CFB/NoPadding", new BouncyCastleProvider());
		bc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "Twofish"), new IvParameterSpec(iv));
		assertArrayEquals(bc.doFinal(text), enc);
		// Decryption with different cuts (16, 1, 23, 13) must still restore the plaintext.
		assertArrayEquals(text, run(new ModeCipher(key, iv, 64, StreamBlockCipher.DECRYPT), enc, 16, 17, 40, 53));
	}

	@Test
	public void wrappedCipherIsDesEde() throws Exception {
		byte[] k3 = hex("0123456789abcdeffedcba987654321089abcdef01234567");
		byte[] k2 = hex("0123456789abcdeffedcba9876543210");
		// The two-key form is 16 bytes, and the JDK is given it as 24 bytes with the first 8 bytes
		// repeated at the end.
		byte[] k2full = hex("0123456789abcdeffedcba98765432100123456789abcdef");
		byte[] iv = hex("1234567890abcdef");
		byte[] text = "Triple DES in cipher feedback".getBytes("US-ASCII");
		// Padding 0 is compared with NoPadding and padding 1 with PKCS5Padding; the text is 29
		// bytes, so only the padded case adds bytes up to 32.
		Object[][] cases = { { k3, k3, 0, "NoPadding" }, { k2, k2full, 1, "PKCS5Padding" } };
		for (Object[] c : cases) {
			int padding = (Integer) c[2];
			Cipher jdk = Cipher.getInstance("DESede/CFB/" + c[3]);
			jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec((byte[]) c[1], "DESede"), new IvParameterSpec(iv));
			byte[] enc = new WrappedCipher((byte[]) c[0], iv, padding, 0).transform(text);
			assertArrayEquals(jdk.doFinal(text), enc);
			assertArrayEquals(text, new WrappedCipher((byte[]) c[0], iv, padding, StreamBlockCipher.DECRYPT).transform(enc));
		}
	}

	@Test
	public void cryptoProviderEnginesAndSelection() throws Exception {
		try {
			CryptoProvider p = CryptoProvider.getProvider();
			byte[] data = "what do ya want for nothing?".getBytes("US-ASCII");
			HashEngine hash = p.newHash("SHA-256");
			hash.update(data, 0, data.length);
			assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), hash.digest());

			MacEngine mac = p.newMac("HmacSHA256");
			mac.init("Jefe".getBytes("US-ASCII"));
			mac.update(data, 0, data.length);
			assertArrayEquals(hex("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"), mac.doFinal());

			byte[] key = new byte[16], iv = new byte[16];
			CipherEngine aes = p.newCipher("AES/CBC/PKCS5Padding");
			aes.init(true, key, iv);
			byte[] enc = aes.transform(data);
			// The same engine is initialised again for decryption, and that round trip has to
			// restore the data.
			aes.init(false, key, iv);
			assertArrayEquals(data, aes.transform(enc));

			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair pair = gen.generateKeyPair();
			SignatureEngine sig = p.newSignature("SHA256withRSA");
			byte[] signed = sig.sign(pair.getPrivate(), data);
			assertTrue(p.newSignature("SHA256withRSA").verify(pair.getPublic(), data, signed));
			// A signature checked against different data must fail rather than throw.
			assertFalse(sig.verify(pair.getPublic(), key, signed));
			try {
				p.newHash("NO-SUCH-HASH");
				fail();
			} catch (CryptoProviderException e) {
			}

			CryptoProvider.setProvider(BouncyCastleProvider.class.getName());
			assertEquals("BC", CryptoProvider.getProvider().getName());
			// Once BouncyCastle is selected, an algorithm the default provider does not offer
			// (SHA3-256, a 32-byte digest) becomes available.
			assertEquals(32, CryptoProvider.getProvider().newHash("SHA3-256").digest().length);
			// The default provider's name is matched without regard to case, and an empty name
			// also returns to the default, as the next lines show.
			CryptoProvider.setProvider("acme default crypto provider");
			assertEquals("Acme Default Crypto Provider", CryptoProvider.getProvider().getName());
			CryptoProvider.setProvider(BouncyCastleProvider.class.getName());
			CryptoProvider.setProvider("");
			assertEquals("Acme Default Crypto Provider", CryptoProvider.getProvider().getName());
			try {
				CryptoProvider.setProvider("no.such.Provider");
				fail();
			} catch (ProcessingException e) {
				assertEquals(202, e.getCode());
			}
		} finally {
			// Always resets to the default, even after a failed assertion, so that later tests do
			// not run with BouncyCastle selected.
			CryptoProvider.setProvider("");
		}
	}
}
