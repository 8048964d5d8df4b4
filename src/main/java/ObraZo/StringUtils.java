/*
 * Stateless static helpers over strings. Masks are matched by a recursive walk, and split quotes
 * its separator so no character is taken as regex syntax.
 */
package ObraZo;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * String helpers shared by the engine.
 */
public class StringUtils
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/**
	 * The rule name of a formatter or function: its class name without the "Function" or
	 * "Formatter" suffix, so HighlightFunction gives "Highlight".
	 */
	public static String nameOf(Object o)
	{
		String name = o.getClass().getSimpleName();
		// The $ anchors the match so only a trailing suffix is removed, and a class named just
		// Function gives an empty name.
		return name.replaceFirst("(Function|Formatter)$", "");
	}

	/**
	 * Quotes s so that a regular expression matches it literally.
	 */
	public static String quoteRegex(String s)
	{
		return Pattern.quote(s);
	}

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
		// Both sides are lower-cased once here, so matches compares characters directly.
		return matches(name.toLowerCase(), 0, mask.toLowerCase(), 0);
	}

	/**
	 * Walks mask from m against name from n. At a '*' it tries every remaining split: for "a*c"
	 * against "abc", the star may take "", "b" or "bc", and the match succeeds with "b".
	 */
	private static boolean matches(String name, int n, String mask, int m)
	{
		while (m < mask.length()) {
			char c = mask.charAt(m);
			if (c == '*') {
				// i goes up to name.length() so that a star may also match nothing at the end.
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
		// The mask is used up, so the match holds only if the name is used up too.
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

	/**
	 * Splits s at each separator, trimming the parts when asked.
	 */
	public static String[] split(String s, boolean trim, char separator)
	{
		// The separator is quoted because '|' or '.' would otherwise be regex syntax. The limit -1
		// keeps trailing empty parts, so "a,,b," gives four parts.
		String[] parts = s.split(Pattern.quote(String.valueOf(separator)), -1);
		for (int i = 0; trim && i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}

	/**
	 * The prefix and title of a column id such as "rss:title"; null for a null id.
	 */
	public static ColumnInfo getColumnInfo(String columnId)
	{
		if (columnId == null)
			return null;
		ColumnInfo info = new ColumnInfo();
		int colon = columnId.indexOf(':');
		info.prefix = colon == -1 ? null : columnId.substring(0, colon);
		// With no colon, colon + 1 is 0, so "title" gives a null prefix and the whole id as its
		// title.
		info.title = columnId.substring(colon + 1);
		return info;
	}

	/**
	 * Whether the request's query string holds a parameter of that name.
	 */
	public static boolean hasParameter(String name, RequestContext request)
	{
		if (request == null || request.queryString == null)
			return false;
		String[] pairs = request.queryString.split("&");
		for (int i = 0; i < pairs.length; i++) {
			// Only the part before the first '=' is compared, raw and case-sensitive, so "a=1&b"
			// holds both a and b.
			if (pairs[i].split("=", 2)[0].equals(name))
				return true;
		}
		return false;
	}

	/**
	 * s encoded for a URL query (UTF-8, spaces as '+').
	 */
	public static String urlEncode(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * s without its control characters other than tab, CR and LF.
	 */
	public static String clean(String s)
	{
		// Removes the C0 controls and DEL while keeping tab (09), LF (0A) and CR (0D).
		return s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]", "");
	}
}
