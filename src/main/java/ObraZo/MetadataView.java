/*
 * Subclasses supply the four abstract accessors, and the concrete helpers are built on
 * getAttribute and getAttributeNames alone.
 */
package ObraZo;

import java.util.Vector;

/**
 * Named values seen as columns: an item an operation pushed (a ResultRow), or a provider's
 * metadata. The writers read their column names and values through it.
 */
public abstract class MetadataView
{
	/** A view of the values whose names match the mask. */
	public abstract MetadataView withFilter(String filter, boolean eager);

	/** The value of that name, or null. */
	public abstract String getAttribute(String name, boolean throwErrors);

	/** The names matching the mask (all for null), in order. */
	public abstract Vector getAttributeNames(String filter, boolean throwErrors);

	public abstract void setAttribute(String name, String value);

	public String getValue(String name)
	{
		// This always asks without errors, so a missing name gives null.
		return getAttribute(name, false);
	}

	public Vector getColumnNames(String filter, boolean throwErrors)
	{
		return getAttributeNames(filter, throwErrors);
	}

	/**
	 * The values of the column: one, or none when it has no value.
	 */
	public Vector getValues(String name, boolean throwErrors)
	{
		// The single value is wrapped so that callers expecting many get a Vector, which is empty
		// rather than null when the column is unset.
		Vector values = new Vector();
		String value = getAttribute(name, throwErrors);
		if (value != null)
			values.add(value);
		return values;
	}
}
