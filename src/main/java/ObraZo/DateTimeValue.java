/*
 * Holds a Date parsed by DateParser for later formatting.
 */
package ObraZo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date-time parsed from text in one of DateParser's formats, written back in any pattern.
 */
public class DateTimeValue {

	private final Date value;

	private DateTimeValue(Date value) {
		this.value = value;
	}

	public static DateTimeValue parse(String text) throws ProcedureException {
		try {
			return new DateTimeValue(DateParser.parse(text));
		} catch (ParseException ex) {
			// Parse failures surface as a ProcedureException with the parser's message.
			throw new ProcedureException("datetime", ex.getMessage());
		}
	}

	/**
	 * The value in a SimpleDateFormat pattern such as yyyy-MM-dd'T'HH:mm:ss.
	 */
	public String format(String pattern) {
		// A new formatter per call avoids sharing a SimpleDateFormat; parsing and formatting both
		// use the default time zone.
		return new SimpleDateFormat(pattern).format(value);
	}
}
