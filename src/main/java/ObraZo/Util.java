/*
 * Static helpers for defaults, null-safe strings, boolean parsing and copying row parameters, on
 * top of every StringUtils helper it inherits.
 */
package ObraZo;

/**
 * Text helpers of the operations, beside those of StringUtils.
 */
public class Util extends StringUtils {

	public static String valueOrDefault(String value, String defaultValue) {
		// An empty string counts as missing, just like null.
		return isEmpty(value) ? defaultValue : value;
	}

	public static String asString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * true/yes/on/1 give true and false/no/off/0 false, in any case; anything else, empty or
	 * null gives the default.
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		// The value is trimmed and lower-cased first, so " Yes " gives true. Null becomes the
		// empty string and gets the default.
		String v = value == null ? "" : value.trim().toLowerCase();
		if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1")) return true;
		if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0")) return false;
		return defaultValue;
	}

	/**
	 * Sets each parameter into the row; one the row already holds only with overwrite.
	 */
	public static void copyParameters(ResultRow parameters, ResultRow row, boolean overwrite) {
		String[] names = parameters.getNames();
		for (int i = 0; i < names.length; i++) {
			// A null value in row counts as absent, so that name is filled even without overwrite.
			if (overwrite || row.get(names[i]) == null) row.set(names[i], parameters.get(names[i]));
		}
	}
}
