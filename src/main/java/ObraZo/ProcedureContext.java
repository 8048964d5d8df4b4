/*
 * Backs one operation run. Inputs and parameters are rows the caller fills before execute. Outputs
 * collect in the current item until a push moves it to the items list and starts a fresh one. The
 * file and language services are created along with the context.
 */
package ObraZo;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What an operation sees while it runs: its inputs by name, the outputs of the current item,
 * the items pushed so far (readable after the run), a log, paths resolved against the
 * context's base folder, and services by name ("file.service" is the file service).
 * <p>
 * Several names stand for one call: setOutput, addOutput and setValue set an output of the
 * current item; getInput and getValue read an input; pushItem, addOutputItem, pushOutputItem,
 * emitRow, endRow and log push the current item and start the next one.
 */
public class ProcedureContext
{
	protected ResultRow inputs = new ResultRow();
	protected ResultRow parameters = new ResultRow();
	protected ResultRow item = new ResultRow();
	protected Vector items = new Vector();
	protected Vector messages = new Vector();
	protected Hashtable services = new Hashtable();
	/** The namespace of each prefix, as the descriptions of the operations run declare them. */
	protected Hashtable namespaces = new Hashtable();
	protected String baseDir;

	/**
	 * @param baseDir the folder relative paths are resolved against.
	 */
	public ProcedureContext(String baseDir)
	{
		this.baseDir = baseDir;
		// Each context gets its own service instances, so language variables do not carry over
		// from one context to another.
		services.put("file.service", new DefaultFileService());
		services.put("language.service", new LanguageService());
	}

	public void setInput(String name, String value)
	{
		inputs.set(name, value);
	}

	public String getInput(String name)
	{
		return inputs.get(name);
	}

	public String getValue(String name)
	{
		return getInput(name);
	}

	public void setOutput(String name, String value)
	{
		item.set(name, value);
	}

	public void addOutput(String name, String value)
	{
		setOutput(name, value);
	}

	public void setValue(String name, String value)
	{
		setOutput(name, value);
	}

	/**
	 * The item being filled; pushOutputItem pushes it.
	 */
	public ResultRow getOutputItem()
	{
		return item;
	}

	/**
	 * Starts a new, empty item; the prefix names the namespace of its outputs.
	 */
	public void beginItem(String prefix)
	{
		// The current item is replaced without being pushed, so any unpushed outputs are dropped.
		item = new ResultRow();
	}

	public void pushOutputItem()
	{
		items.add(item);
		// A new row is made rather than clearing this one, because the pushed row stays in items.
		item = new ResultRow();
	}

	public void emitRow()
	{
		pushOutputItem();
	}

	public void endRow()
	{
		pushOutputItem();
	}

	/**
	 * Pushes the current item; the title and description go to the log.
	 */
	public void pushItem(String title, String description)
	{
		log(title, description);
	}

	public void addOutputItem(String title, String description)
	{
		log(title, description);
	}

	/**
	 * Logs the message under its title and pushes the current item.
	 */
	public void log(String title, String message)
	{
		// The message is stored as "title: message", for example "Done: 3 files".
		messages.add(title + ": " + message);
		pushOutputItem();
	}

	/**
	 * The items pushed so far, in order.
	 */
	public Vector getItems()
	{
		// This is the live list, not a copy, so pushes made after the call show up in it.
		return items;
	}

	public Vector getMessages()
	{
		return messages;
	}

	/**
	 * A relative path against the base folder; absolute, empty and null paths stay as they are.
	 */
	public String resolvePath(String path)
	{
		// With base /work/sub, "../x" becomes /work/x; a null base leaves every path as given.
		if (path == null || path.length() == 0 || baseDir == null || new File(path).isAbsolute())
			return path;
		return new File(baseDir, path).toPath().normalize().toString();
	}

	public Object getService(String name)
	{
		return services.get(name);
	}

	/**
	 * The inputs, as a row the operation may add to.
	 */
	public ResultRow getInputRow()
	{
		// This is the same row getInput reads, so values added here become inputs.
		return inputs;
	}

	public ResultRow getInputs()
	{
		return inputs;
	}

	/**
	 * The values of the query's WHERE clause by column name.
	 */
	public ResultRow getParameters()
	{
		return parameters;
	}

	/**
	 * The number of values of the repeated input name (name#1, name#2, ...).
	 */
	public int count(String name)
	{
		int n = 0;
		// Counting stops at the first gap: file#1, file#2 and file#4 give 2.
		while (getInput(name + "#" + (n + 1)) != null)
			n++;
		return n;
	}

	/**
	 * The value at index (from 0) of the repeated input name.
	 */
	public String getAt(String name, int index)
	{
		// Index 0 reads name#1.
		return getInput(name + "#" + (index + 1));
	}

	/**
	 * The columns of the table the row names in query:table: one row for each attr tag of the
	 * table's schema file (table.rsd, any case) in the Location of the connectionstring input,
	 * holding the tag's attributes and its name as columnname.
	 */
	public ResultRow[] getColumns(ColumnRequest request, ResultRow row) throws ProcedureException
	{
		AdoConnection conn = new AdoConnection();
		conn.setConnectionString(getInput(AdoConnection.CONNECTION_STRING));
		String table = row.get("query:table");
		// A Location that cannot be listed as a folder yields null, which skips the loop and ends
		// in the no-schema error.
		File[] files = new File(conn.getProperty("Location") == null ? "" : conn.getProperty("Location")).listFiles();
		OperationInfo info = new OperationInfo(table);
		for (int i = 0; files != null && i < files.length; i++) {
			// Files are matched ignoring case, so Orders.RSD serves table orders; if several
			// match, the last one parsed is kept.
			if (files[i].getName().equalsIgnoreCase(table + ".rsd")) {
				try {
					info.parse(new String(java.nio.file.Files.readAllBytes(files[i].toPath()), "UTF-8"));
				} catch (java.io.IOException ex) {
					throw new ProcedureException("columns", ErrorMessages.messageOf(ex));
				}
			}
		}
		// An empty schema file counts as no file found.
		if (info.getSource().length() == 0)
			throw new ProcedureException("columns", "No schema file was found for the table " + table + ".");
		Vector columns = new Vector();
		for (int i = 0; i < info.getElements().size(); i++) {
			OperationInfo.Element el = (OperationInfo.Element) info.getElements().elementAt(i);
			if (el.tag.equals("attr")) {
				ResultRow column = new ResultRow();
				for (String name : el.attributes.keySet())
					column.set(name, el.attributes.get(name));
				// For <attr name=id xs:type=int/> the row holds name=id, xs:type=int and
				// columnname=id.
				column.set("columnname", el.attributes.get("name"));
				columns.add(column);
			}
		}
		return (ResultRow[]) columns.toArray(new ResultRow[0]);
	}
}
