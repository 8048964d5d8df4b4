/*
 * One shared SecureRandom fills a new array of the given length on each call; a count of 0 gives
 * an empty array.
 */
package ObraZo;

import java.security.SecureRandom;

/**
 * Random bytes for keys and IVs.
 */
public class RandomUtil {
	private static final SecureRandom random = new SecureRandom();

	public static byte[] randomBytes(int count) {
		byte[] bytes = new byte[count];
		random.nextBytes(bytes);
		return bytes;
	}
}
