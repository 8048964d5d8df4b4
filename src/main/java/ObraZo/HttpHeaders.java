/*
 * Stores response headers in a Hashtable; setHeader replaces any earlier value under that exact
 * name.
 */
package ObraZo;

import java.util.Hashtable;

/**
 * The headers of the response, by name.
 */
public class HttpHeaders extends Hashtable<String, String>
{
	public void setHeader(String name, String value)
	{
		put(name, value);
	}
}
