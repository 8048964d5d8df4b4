package ObraZo;

/**
 * Thrown by an ElementHandler that cannot be reset.
 */
public class HandlerException extends Exception
	{
	}
