package ObraZo;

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
}
