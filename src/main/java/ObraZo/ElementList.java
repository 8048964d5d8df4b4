/*
 * Holds handlers in the order added; findById returns the first whose getType equals the given
 * value, or null if none does, and initAll resets each in order.
 */
package ObraZo;

import java.util.Vector;

class ElementList
	{
	private Vector<ElementHandler> handlers = new Vector<ElementHandler>();
	
	public ElementList()
		{
		}
		
	public void add(ElementHandler h)
		{
		handlers.add(h);
		}
		
	public ElementHandler findById(int byteType)
		{
		for (ElementHandler handler : handlers)
			{
			if (handler.getType() == byteType)
				return handler;
			}
		return null;
		}
		
	public void initAll() throws HandlerException
		{
		// Reset every handler.
		for (ElementHandler handler : handlers)
			{
			handler.reset();
			}
		}
	}
