package ObraZo;

import java.text.MessageFormat;

/**
 * Builds ProcedureExceptions from a code and a message pattern with {0}-style arguments.
 */
public class ProcedureErrors
{
	public static ProcedureException create(String code, String message, Object... args)
	{
		String text = (args == null || args.length == 0) ? message : MessageFormat.format(message, args);
		return new ProcedureException(code, text);
	}
}
