/*
 * Opens a connection from the connection-string input and fetches table metadata, narrowed by
 * table name and by the system-results and hidden-table flags. It pushes one output item per
 * returned row. The connection is closed in finally, and rows are emitted only after that close.
 */
package ObraZo;

import java.util.Iterator;
import java.util.List;

public class GetTablesProcedure implements Procedure {
	public GetTablesProcedure() {}

	public String getDescription() {
		StringBuffer sb = new StringBuffer();
		sb.append("<rsb:info desc='Gets the table descriptors. Uses the internal cache if applicable.'>");
		sb.append("<ns prefix='ado' name='http://www.vendor.example/ns?AdoOps/'/>");

		sb.append("<input name='" + AdoConnection.CONNECTION_STRING + "' desc='The connection string used to initialize a connection.' req='true'/>");
		sb.append("<input name=sysresults desc='Should the listing be as exactly as it is from sys_tables scripts?' value='TRUE, FALSE' def='TRUE'/>");
		sb.append("<input name='tablename' desc='The tablename used to narrow the results.'/>");

		sb.append("<input name='includinghidden' desc='Determines whether to return the hidden tables.' def='true'/>");

		sb.append("<output name='*:*' desc='The table descriptors.'/>");

		sb.append("</rsb:info>");

		return sb.toString();
	}

	public void execute(ProcedureContext context) throws ProcedureException {
		AdoConnection conn = new AdoConnection();

		List metadata = null;
		try {
			// Initialize the AdoConnection object.
			conn.setConnectionString(context.getInput(AdoConnection.CONNECTION_STRING));

			// open is called only when the connection is not already open.
			if (!conn.isOpen()) {
				conn.open();
			}

			boolean sysResults = BoolParser.isTrue(context.getInput("sysresults"));
			boolean includeHiddenTables = BoolParser.isTrue(context.getInput("includinghidden"));
			metadata = conn.getMetadata(MetadataType.ST_TABLE,
								 context.getInput("tablename"),
								 sysResults,
								 includeHiddenTables);

		} catch (Exception ex) {
			// Every failure, including a failed open, is reported through this one message.
			throw ProcedureErrors.create("adoGetTables", "Unable to get table metadata. Error: {0}",
				new Object[] { ErrorMessages.messageOf(ex) });
		} finally {
			try {
				// A close failure throws from finally, which replaces any exception raised in the
				// try block.
				conn.close();
			} catch (Exception ex) {
				throw new ProcedureException("adoGetTables", ex.getMessage());
			}
		}

		if (metadata != null) {
			for (Iterator i = metadata.iterator(); i.hasNext(); ) {
				ResultRow rowData = (ResultRow)i.next();
				// copyFrom fills the current output item and pushOutputItem then emits it, so this
				// order must hold.
				context.getOutputItem().copyFrom(rowData);
				context.pushOutputItem();
			}
		}
	}
}
