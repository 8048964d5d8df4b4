/*
 * Keeps named string values in a LinkedHashMap to preserve their order, and a second map from each
 * lower-cased name to the name as first set, so lookups ignore case. Both set and get go through
 * keyOf to reach the held spelling; the MetadataView methods forward to them, and withFilter and
 * copyFrom build their values through set.
 */
package ObraZo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A row of named string values, in the order they were first set: the inputs of an operation
 * or one item it pushes, which the writers read as a MetadataView. Names are found whatever
 * their case and keep the case first set.
 */
public class ResultRow extends MetadataView
{
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	// each name in lower case, to the name as the row holds it
	private final HashMap<String, String> keys = new HashMap<String, String>();

	public void set(String name, String value)
	{
		// Setting "ID" after "Id" finds the held name "Id", so the entry keeps its spelling and
		// its place, and only its value changes.
		String key = keyOf(name);
		keys.put(key.toLowerCase(), key);
		values.put(key, value);
	}

	public String get(String name)
	{
		return values.get(keyOf(name));
	}

	// the name as the row holds it, in any case; the name itself when the row has none
	private String keyOf(String name)
	{
		String key = keys.get(name.toLowerCase());
		return key == null ? name : key;
	}

	public String[] getNames()
	{
		return values.keySet().toArray(new String[0]);
	}

	/**
	 * The names matching the mask ('*' and '?', any case), in order.
	 */
	public String[] findNames(String mask)
	{
		Vector names = new Vector();
		for (String key : values.keySet()) {
			if (StringUtils.matchesMask(key, mask))
				names.add(key);
		}
		return (String[]) names.toArray(new String[0]);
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
		return new Vector(Arrays.asList(findNames(filter)));
	}

	public MetadataView withFilter(String filter, boolean eager)
	{
		// A new row holding copies of the matching entries, so later sets on either row do not
		// reach the other.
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
		for (String key : row.values.keySet())
			set(key, row.values.get(key));
	}
}
