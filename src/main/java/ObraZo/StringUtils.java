package ObraZo;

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
		return s.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\x7F]", "");
	}
}
