package ObraZo;

import java.util.regex.Matcher;

/**
 * <p>Title: HighlightFunction</p>
 * <p>Description: Used by the rule: Highlight, which highlights occurrences of the specified keyword for easier viewing.
 * The matching is case-insensitive.
 *
 * The rule takes one parameter, the keyword to highlight:
 * <br><br>
 * {@code [rss:attr | Highlight(keyword)]}</p>
 */
public class HighlightFunction implements ValueFormatter, RuleFormatter {

	public String getInfo() {
		return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) +
						"(keyword)]'" +
						" desc='Highlights occurrences of the specified keyword for easier viewing.'>" +
						"<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" +
						"<input name='keyword' desc='The keyword to highlight.' required='true'/>" +
						"<output desc='The highlighted HTML string.' />" +
						"</rsb:info>";
	}

	@Override
	public String format(String target, String[] parameters) throws ProcedureException{
		if (parameters.length < 1)
			throw new ProcedureException(StringUtils.nameOf(this),"You must set one parameter.");

		// An empty keyword returns the text unchanged.
		if (StringUtils.isEmpty(parameters[0]))
			return target;

		// The inserted text uses the keyword as given, not as matched. Highlighting "java" turns
		// "JAVA" into a highlighted "java".
		String highlightString = "<span style='background-color:FFFF00'>"+parameters[0]+"</span>";

		// Wrap every case-insensitive whole-word occurrence of the keyword.
		return target.replaceAll("\\b(?i)" + StringUtils.quoteRegex(parameters[0]) + "\\b", Matcher.quoteReplacement(highlightString));
	}
	
}
