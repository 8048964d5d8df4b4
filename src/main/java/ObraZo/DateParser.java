/*
 * Strict date parsing: each call builds a non-lenient SimpleDateFormat and requires the match to
 * consume the whole input.
 */
package ObraZo;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses date, time and datetime strings strictly: the whole string must match and every field must be in range.
 */
public class DateParser {
	private static final String[] DEFAULT_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy", "HH:mm:ss" };

	/**
	 * Parses date with one of the default formats.
	 */
	public static Date parse(String date) throws ParseException {
		// Formats are tried in order and the first full match wins; a date and a time separated by
		// a space fail the 'T' pattern and match the second.
		for (String format : DEFAULT_FORMATS) {
			try {
				return parse(date, format);
			} catch (ParseException e) {
				// try the next format
			}
		}
		throw new ParseException("Unrecognized date: " + date, 0);
	}

	/**
	 * Parses date with format, a SimpleDateFormat pattern such as yyyy-MM-dd.
	 */
	public static Date parse(String date, String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = sdf.parse(date, pos);
		// The length check rejects trailing text; getErrorIndex is -1 when only that check failed.
		if (d == null || pos.getIndex() != date.length())
			throw new ParseException("The date [" + date + "] does not match the format [" + format + "].", pos.getErrorIndex());
		return d;
	}
}
