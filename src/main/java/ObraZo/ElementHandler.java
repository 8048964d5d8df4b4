/*
 * Declares what a per-type element handler exposes: its type and a reset.
 */
package ObraZo;

/**
 * A handler for one element type, found by its type and reset between uses.
 */
interface ElementHandler
	{
	int getType();
	void reset() throws HandlerException;
	}
