package ObraZo;

import java.util.LinkedHashMap;

/**
 * A row of named string values, in the order they were first set: the inputs of an operation
 * or one item it pushes.
 */
public class ResultRow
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

	public String getValue(String name)
	{
		return get(name);
	}

	/**
	 * Sets every value of the other row into this one.
	 */
	public void copyFrom(ResultRow row)
	{
		values.putAll(row.values);
	}
}
