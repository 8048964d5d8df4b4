/*
 * Replaces every {n} in the message with String.valueOf(args[n]) and wraps the text with its code;
 * "[{0}] to {1}." with x and int gives "[x] to int."
 */
package ObraZo;

/**
 * Builds ProcedureExceptions from a code and a message pattern with {0}-style arguments, each
 * {n} replaced by the text of args[n] (quotes in the pattern stay as they are).
 */
public class ProcedureErrors
{
	public static ProcedureException create(String code, String message, Object... args)
	{
		String text = message;
		// A null args array leaves the message as it is, and a placeholder with no matching
		// argument stays as written.
		for (int i = 0; args != null && i < args.length; i++)
			text = text.replace("{" + i + "}", String.valueOf(args[i]));
		return new ProcedureException(code, text);
	}
}
