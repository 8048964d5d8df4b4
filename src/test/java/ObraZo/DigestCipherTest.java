/*
 * Checks hand-written digests, a checksum and block ciphers against the JDK providers or known
 * results, then checks the key and IV rules shared by the block-cipher specs and how the prime
 * sieve steps through its range. Each test builds its own objects, so nothing carries over between
 * tests. The hex helper turns literal byte strings into arrays for the expected values.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

public class DigestCipherTest {
	private static byte[] hex(String s) {
		return HexFormat.of().parseHex(s);
	}

	@Test
	public void sha224MatchesJdkAndCloneContinuesApart() throws Exception {
		byte[] abc = "abc".getBytes("US-ASCII");
		Sha224Digest d = new Sha224Digest();
		d.update(abc, 0, 3);
		assertArrayEquals(MessageDigest.getInstance("SHA-224").digest(abc), d.digest());

		byte[] a = new byte[1000];
		Arrays.fill(a, (byte) 'a');
		MessageDigest jdk = MessageDigest.getInstance("SHA-224");
		for (int i = 0; i < 500; i++) {
			d.update(a, 0, 1000);
			jdk.update(a);
		}
		// At this point 500 updates of 1000 bytes have gone in (500,000 bytes). Both digests are
		// cloned mid-stream, so each clone must take the buffered partial block and the length
		// count without sharing them with its original.
		Sha224Digest copy = (Sha224Digest) d.clone();
		MessageDigest jdkCopy = (MessageDigest) jdk.clone();
		for (int i = 0; i < 500; i++) {
			d.update(a, 0, 1000);
			jdk.update(a);
		}
		// The originals go on to one million bytes while the clones get "abc" appended instead, so
		// the two lines of state must diverge cleanly.
		assertArrayEquals(jdk.digest(), d.digest());
		copy.update(abc, 0, 3);
		jdkCopy.update(abc);
		assertArrayEquals(jdkCopy.digest(), copy.digest());
	}

	@Test
	public void hash256IsSha3() throws Exception {
		// 136 bytes is the SHA3-256 rate, so this input fills exactly one absorb block and the
		// padding has to go into a second one.
		byte[] rate = new byte[136];
		for (byte[] m : new byte[][] { new byte[0], "abc".getBytes("US-ASCII"), rate }) {
			Hash256Digest d = new Hash256Digest();
			d.update(m, 0, m.length);
			assertArrayEquals(MessageDigest.getInstance("SHA3-256").digest(m), d.digest());
		}
	}

	@Test
	public void adler32() throws Exception {
		Adler32Checksum c = new Adler32Checksum();
		byte[] w = "Wikipedia".getBytes("US-ASCII");
		c.update(w, 0, w.length);
		// Adler-32 of "Wikipedia": the low half is 1 plus the byte sum 919, giving 920 (0x398).
		// The high half is the sum of the nine running low sums, 88 + 193 + … + 920 = 4582
		// (0x11E6).
		assertEquals(0x11E60398L, c.getValue());
		assertArrayEquals(hex("11e60398"), c.getBytes());
	}

	@Test
	public void tripleDesDecryptsWithJdk() throws Exception {
		byte[] key = hex("0123456789abcdeffedcba987654321089abcdef01234567");
		byte[] iv = hex("0011223344556677");
		byte[] text = "ten bytes!".getBytes("US-ASCII");
		byte[] enc = TripleDesCipher.encrypt(text, key, iv);
		// Ten bytes pad up to the next 8-byte boundary, giving 16, and the JDK side undoes this
		// with PKCS5 padding.
		assertEquals(16, enc.length);
		Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
		assertArrayEquals(text, jdk.doFinal(enc));
	}

	@Test
	public void teaSpecsRoundTripAndCheckKeys() throws Exception {
		int[] k = new int[4];
		TeaCipher.parseKey(hex("000102030405060708090a0b0c0d0e0f"), k);
		byte[] block = hex("4142434445464748");
		TeaCipher.encrypt(block, k, 32, 1);
		assertArrayEquals(hex("497df3d072612cb5"), block); // published XTEA vector
		TeaCipher.decrypt(block, k, 32, 1);
		assertArrayEquals(hex("4142434445464748"), block);

		// Both specs share one contract: initKey and initIv produce a 16-byte key and an 8-byte
		// IV, and the encryptor and decryptor round-trip any length.
		for (BlockCipherBase spec : new BlockCipherBase[] { new TeaCipher(), new CipherSpec() }) {
			spec.initKey();
			spec.initIv();
			assertEquals(16, spec.getKey().length);
			assertEquals(8, spec.getIv().length);
			CipherTransform enc = spec.createEncryptor(spec.getKey(), spec.getIv());
			CipherTransform dec = spec.createDecryptor(spec.getKey(), spec.getIv());
			for (int n : new int[] { 0, 7, 8, 20 }) {
				byte[] data = RandomUtil.randomBytes(n);
				byte[] c = enc.transform(data);
				// (n / 8 + 1) * 8 gives 8 for n = 0 and n = 7, 16 for n = 8 and 24 for n = 20, so
				// an input already a multiple of 8 still gains a whole padding block.
				assertEquals((n / 8 + 1) * 8, c.length);
				assertArrayEquals(data, dec.transform(c));
			}
			// setKey rejects an 8-byte key and createEncryptor rejects a 24-byte key, so only
			// 16-byte keys pass either path.
			try {
				spec.setKey(new byte[8]);
				fail();
			} catch (CryptoException e) {
			}
			try {
				spec.createEncryptor(new byte[24], spec.getIv());
				fail();
			} catch (CryptoException e) {
			}
		}
	}

	@Test
	public void smallPrimeSieve() throws Exception {
		// two runs of the sieve (it marks 32768 candidates at a time), ending on a composite
		SmallPrimeSieve s = new SmallPrimeSieve(BigInteger.valueOf(1001), BigInteger.valueOf(70011), BigInteger.TWO);
		// Only odd candidates are checked, so the sieve must return exactly the odd probable
		// primes in ascending order and then null once the range is used up.
		for (int i = 1001; i <= 70011; i += 2)
			if (BigInteger.valueOf(i).isProbablePrime(40))
				assertEquals(BigInteger.valueOf(i), s.next());
		assertNull(s.next());
		// A third argument of zero is refused with SieveException at construction.
		try {
			new SmallPrimeSieve(BigInteger.ONE, BigInteger.TEN, BigInteger.ZERO);
			fail();
		} catch (SieveException e) {
		}
	}
}
