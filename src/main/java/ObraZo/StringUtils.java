package ObraZo;

import java.io.File;

/**
 * String helpers of the engine: name masks and path joining.
 */
public class StringUtils
{
	/**
	 * Whether the name matches the mask, where '*' stands for any run of characters and '?' for
	 * one character. Case is ignored; a null mask matches everything.
	 */
	public static boolean matchesMask(String name, String mask)
	{
		if (mask == null)
			return true;
		if (name == null)
			return false;
		return matches(name.toLowerCase(), 0, mask.toLowerCase(), 0);
	}

	private static boolean matches(String name, int n, String mask, int m)
	{
		while (m < mask.length()) {
			char c = mask.charAt(m);
			if (c == '*') {
				for (int i = n; i <= name.length(); i++) {
					if (matches(name, i, mask, m + 1))
						return true;
				}
				return false;
			}
			if (n >= name.length() || (c != '?' && c != name.charAt(n)))
				return false;
			n++;
			m++;
		}
		return n == name.length();
	}

	/**
	 * Joins a directory and a name with one separator.
	 */
	public static String combinePath(String dir, String name)
	{
		if (dir.endsWith(File.separator))
			return dir + name;
		return dir + File.separator + name;
	}
}
