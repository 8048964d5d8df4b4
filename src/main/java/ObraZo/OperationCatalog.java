/*
 * Reads the bundled operation list into OperationEntry objects; load must run before getOperations
 * returns anything.
 */
package ObraZo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The operations this library holds, read from the operations.txt resource beside this class:
 * one operation a line, "class short-name connector", and "#" for comment lines.
 */
public class OperationCatalog
{
	private Vector operations = new Vector();

	/**
	 * Loads the operations of this library; the application context and the flag asking for
	 * all of them change nothing, as this library is the only one there is.
	 */
	public void load(AppContext context, boolean all) throws ProcedureException
	{
		// Starting over on each call keeps repeated loads from doubling the list; if loading
		// fails, the list stays empty.
		operations = new Vector();
		InputStream in = OperationCatalog.class.getResourceAsStream("operations.txt");
		if (in == null)
			throw new ProcedureException("rsb:catalog", "The operation list operations.txt is missing.");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line such as "FileWrite file:write FileOps" gives an entry; blank lines and
				// lines with any other word count are skipped without error.
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 3 && !parts[0].startsWith("#"))
					operations.add(new OperationEntry(parts[0], parts[1], parts[2]));
			}
			reader.close();
		} catch (IOException e) {
			throw new ProcedureException("rsb:catalog", ErrorMessages.messageOf(e));
		}
	}

	public OperationEntry[] getOperations()
	{
		// This returns a fresh array, so changing it leaves the catalog as it was.
		return (OperationEntry[]) operations.toArray(new OperationEntry[operations.size()]);
	}
}
