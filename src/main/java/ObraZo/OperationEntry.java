/*
 * An immutable triple of strings from one line of operations.txt: the class name, the short name
 * and the connector, set once by the constructor and only read after that.
 */
package ObraZo;

/**
 * One operation of the catalog: its class, its short name (such as file:write) and the
 * connector it belongs to (such as FileOps).
 */
public class OperationEntry
{
	private String className;
	private String shortName;
	private String connector;

	public OperationEntry(String className, String shortName, String connector)
	{
		this.className = className;
		this.shortName = shortName;
		this.connector = connector;
	}

	public String getClassName()
	{
		return className;
	}

	public String getShortName()
	{
		return shortName;
	}

	public String getConnector()
	{
		return connector;
	}
}
