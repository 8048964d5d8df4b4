package ObraZo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A row of named string values, in the order they were first set: the inputs of an operation
 * or one item it pushes, which the writers read as a MetadataView.
 */
public class ResultRow extends MetadataView
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public void set(String name, String value)
	{
		values.put(name, value);
	}

	public String get(String name)
	{
		return values.get(name);
	}

	public String getAttribute(String name, boolean throwErrors)
	{
		return get(name);
	}

	public void setAttribute(String name, String value)
	{
		set(name, value);
	}

	public Vector getAttributeNames(String filter, boolean throwErrors)
	{
		Vector names = new Vector();
		for (Iterator<String> i = values.keySet().iterator(); i.hasNext(); ) {
			String name = i.next();
			if (StringUtils.matchesMask(name, filter))
				names.add(name);
		}
		return names;
	}

	public MetadataView withFilter(String filter, boolean eager)
	{
		ResultRow row = new ResultRow();
		Vector names = getAttributeNames(filter, false);
		for (int i = 0; i < names.size(); i++)
			row.set((String) names.elementAt(i), get((String) names.elementAt(i)));
		return row;
	}

	/**
	 * Sets every value of the other row into this one.
	 */
	public void copyFrom(ResultRow row)
	{
		values.putAll(row.values);
	}
}
