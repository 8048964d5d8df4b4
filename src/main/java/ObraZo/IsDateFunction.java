package ObraZo;

/**
 * <p>Title: IsDateFunction </p>
 * <p>Description: Used by the rule: IsDate, which returns 1 if the value is a valid date; otherwise, 0. For example,
 * <tt>ISDATE($val, yyyy-MM-dd)</tt>.</p>
 */
public class IsDateFunction extends FunctionFormatter implements RuleFormatter {
	
	public IsDateFunction() {
	}

	/**
	 * Returns information about the callback rule.
	 */
	public String getInfo() {
		return "<rsb:info title='ISDATE(date, [date_format])' "
						+ "desc='Returns 1 if the value is a valid date, time, or datetime value; otherwise, 0.'>"
						+ "<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />"
						+ "<input name='date' desc='The datetime string.' req='true'/>"
						+ "<input name='date_format' desc='The optional datetime format.' />"
						+ "<output desc='Returns 1 if the value is a valid date. Otherwise, 0.' xs:type='int'/>"
						+ "</rsb:info>";
	}

	/**
	 * Returns "1" if the first parameter parses as a date, using the optional second parameter as the format;
	 * otherwise "0".
	 */
	@Override
	public String evaluate(String[] args) throws ProcedureException {
		// One or two arguments are accepted; none or more than two raise an error.
		if (args.length < 1)
			throw ProcedureErrors.create(StringUtils.nameOf(this),"At least one parameter is required.", new Object[0]);
		if (args.length > 2)
			throw ProcedureErrors.create(StringUtils.nameOf(this),"You must set two parameters.", new Object[0]);
		
		// The first argument is the value to test; the optional second is the format.
		String date = args[0];
		String format = "";
		if (args.length > 1)
			format = args[1];
		
		String ret = "0";
		// A null or empty date gives "0" without any parse attempt.
		if (date != null && date.length() > 0) {
			try {
				// A null or empty format falls back to the parser's default format rules.
				if (format != null && format.length() > 0)
					DateParser.parse(date, format);
				else 
					DateParser.parse(date);
				ret = "1";
			}catch(Exception e) {
				ret = "0";
			}	
		}
		return ret;
	}
}
