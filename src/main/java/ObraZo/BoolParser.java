/*
 * Parses flag text: only "true", trimmed and in any case, gives true; isTrue is the same test.
 */
package ObraZo;

/**
 * Reads the boolean inputs of the operations: "true" in any case is true, anything else false.
 */
public class BoolParser
{
	public static boolean parse(String value)
	{
		return value != null && value.trim().equalsIgnoreCase("true");
	}

	public static boolean isTrue(String value)
	{
		return parse(value);
	}
}
