/*
 * Turns an XML response into result rows for one of the ops select, listtables or listcolumns,
 * receiving parser callbacks once the constructor registers it with md. Start and end element
 * callbacks dispatch on op to the handle methods, which read attributes from md, write values to
 * output and call endRow to close each row. Character data goes into value only while collecting
 * is set. Exceptions raised inside the callbacks are caught there rather than rethrown, so the
 * caller must check firstError after parsing.
 */
package ObraZo;

public class MetadataResponseHandler
		implements
		XmlEventHandler
{

	private XmlAttributeSource md = null;
	private ProcedureContext output = null;
	private String col = null;
	private StringBuilder value = null;
	private String op = null;
	private String lastTagValue = null;
	private String tableName = null;
	private boolean collecting = false;
	private boolean hasTable = false;
	private boolean isFirst = true;
	private boolean hasError = false;
	private boolean isError = false;

	/**
	 * Only the first exception is kept; later ones are dropped.
	 */
	public ProcedureException firstError = null;

	public MetadataResponseHandler(ProcedureContext output, XmlAttributeSource md, String op)
			throws ProcedureException
	{
		// tableName is read for every op; listcolumns uses it for the synthesized rows and for
		// each parsed column.
		tableName = output.getInput("tablename");
		// For listcolumns, six fixed read-only rows are written before any parsed column rows, the
		// first being the key column ID.
		if (op.equalsIgnoreCase("listcolumns"))
		{
			// Synthesize an ID column
			output.setValue("ColumnName", "ID");
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "True");
			output.setValue("SystemDataType", "string");
			output.setValue("IsReadOnly", "True");
			output.setValue("Description", "Primary key for this table.");
			output.endRow();

			output.setValue("ColumnName", "SMOWNERID");
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "False");
			output.setValue("SystemDataType", "string");
			output.setValue("IsReadOnly", "True");
			output.setValue("Description", "SMOWNERID.");
			output.endRow();

			output.setValue("ColumnName", "SMCREATORID");
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "False");
			output.setValue("SystemDataType", "string");
			output.setValue("IsReadOnly", "True");
			output.setValue("Description", "SMCREATORID.");
			output.endRow();

			output.setValue("ColumnName", "Created_Time");
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "False");
			output.setValue("SystemDataType", "datetime");
			output.setValue("IsReadOnly", "True");
			output.setValue("Description", "Created Time.");
			output.endRow();

			output.setValue("ColumnName", "Modified_Time");
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "False");
			output.setValue("SystemDataType", "datetime");
			output.setValue("IsReadOnly", "True");
			output.setValue("Description", "Modified Time.");
			output.endRow();

			output.setValue("ColumnName", "MODIFIEDBY");
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "False");
			output.setValue("SystemDataType", "string");
			output.setValue("IsReadOnly", "True");
			output.setValue("Description", "MODIFIEDBY.");
			output.endRow();

		}

		this.op = op;
		this.output = output;
		this.md = md;
		// Registration comes after the fields are set, since the callbacks read op, output and md.
		md.setHandler(this);
	}
	public void handleSelectTag(String name) throws ProcedureException
	{
		if (name.equalsIgnoreCase("FL"))
		{
			int numAtts = md.getAttributeCount();
			for (int ndx = 0; ndx < numAtts; ++ndx)
			{
				// Only an FL with a val attribute starts collecting; one without it leaves col and
				// value from the previous field.
				if (md.getAttributeName(ndx).equalsIgnoreCase("val"))
				{
					col = md.getAttributeValue(ndx);
					collecting = true;
					value = new StringBuilder();
				}
			}

		}
	}

	public void handleSelectEnd(String name) throws ProcedureException
	{
		String endElement = name;
		if (endElement.equalsIgnoreCase("Row"))
		{
			isFirst = true;
			output.endRow();
		}
		else if (endElement.equalsIgnoreCase("FL"))
		{
			collecting = false;
			col = col.replace(" ", "_");
			// Example 'Assistant ID' => 'Assistant_ID'
			if (isFirst && col.endsWith("ID"))
			{
				output.setValue("ID", value.toString());
				isFirst = false;
			}
			else
			{
				output.setValue(col, value.toString());
			}
		}
	}

	public void handleTableTag(String name) throws ProcedureException
	{
		if (name.equalsIgnoreCase("row"))
		{
			int numAtts = md.getAttributeCount();
			for (int ndx = 0; ndx < numAtts; ++ndx)
			{
				String attName = md.getAttributeName(ndx);
				if (attName.equalsIgnoreCase("pl"))
				{
					// The pl value fills both TableName and SchemaName; hasTable lets the next end
					// element close the row.
					output.setValue("TableName", md.getAttributeValue(ndx));
					output.setValue("SchemaName", md.getAttributeValue(ndx));
					hasTable = true;
				}
			}

		}
	}

	public void handleColumnTag(String name) throws ProcedureException
	{
		if (name.equalsIgnoreCase("fl"))
		{
			// handleRowEnd ignores the element name, so this row is closed at the next end element
			// of any kind.
			hasTable = true;
			output.setValue("TableName", tableName);
			output.setValue("IsKey", "False");
			int numAtts = md.getAttributeCount();
			for (int ndx = 0; ndx < numAtts; ++ndx)
			{
				String attName = md.getAttributeName(ndx);
				if (attName.equalsIgnoreCase("req"))
					output.setValue("Required", md.getAttributeValue(ndx));
				else if (attName.equalsIgnoreCase("isreadonly"))
					output.setValue("IsReadOnly", md.getAttributeValue(ndx));
				else if (attName.equalsIgnoreCase("label"))
				{
					String colName = md.getAttributeValue(ndx).replace(' ', '_');
					output.setValue("ColumnName", colName);
				}

			}
		}
	}

	public void handleRowEnd(String name) throws ProcedureException
	{
		if (hasTable)
		{
			output.endRow();
			hasTable = false;
		}
	}

	public void onStartElement(String uri, String localName, String qName, boolean hasAttributes) {
		try
		{
			String op = this.op;
			// An error element sets isError; a message element after it starts collecting its text
			// into value.
			if (localName.equalsIgnoreCase("error"))
			{
				isError = true;
			}
			else if (isError && localName.equalsIgnoreCase("message"))
			{
				hasError = true;
				collecting = true;
				value = new StringBuilder();
			}
			else if (op.equalsIgnoreCase("select"))
				handleSelectTag(localName);
			else if (op.equalsIgnoreCase("listtables"))
				handleTableTag(localName);
			else if (op.equalsIgnoreCase("listcolumns"))
				handleColumnTag(localName);

		}
		catch (ProcedureException ecsEx)
		{
			if (firstError == null)
				firstError = ecsEx;	
		}
	}

	public void onEndElement(String uri, String localName,
			String qName, boolean hasEnded)
	{
		try
		{
			String op = this.op;
			if (hasError)
			{
				// Once hasError is set every end element throws, so firstError holds the text
				// gathered up to the first one, normally the message's own close.
				throw new ProcedureException(ErrorCodes.codes[0],
						"Zoho Response: " + value.toString());
			}
			else if (op.equalsIgnoreCase("select"))
				handleSelectEnd(localName);
			else if (op.equalsIgnoreCase("listtables")
					|| op.equalsIgnoreCase("listcolumns"))
				handleRowEnd(localName);
		}
		catch (ProcedureException ecsEx)
		{
			if (firstError == null)
				firstError = ecsEx;	
		}
	}

	// Collects character data given as raw bytes.

	public void onBytes(byte [] buffer)
	{
		// Byte data is converted and cleaned before appending; data arriving while not collecting
		// is dropped.
		if (collecting)
		{
			value.append(StringUtils.clean(ByteConverter.convert(buffer)));
		}
	}

	// Collects character data given as a string.

	public void onText(String elementName, String text)
	{
		if (collecting)
		{
			value.append(text);
		}
	}

	/**
	 * The remaining callbacks are empty, so comments, instructions, attributes, entities, doctype,
	 * CDATA, warnings and namespaces add nothing to the output.
	 */
	public void onComment(String arg0)
	{

	}

	public void onProcessingInstruction(int arg0, String arg1)
	{

	}

	public void onAttributes(String arg0, String[] arg1)
	{

	}

	public void onEntityRef(String entRef)
	{

	}

	public void onDoctype(String arg0)
	{
	}

	public void onCdata(String arg0)
	{
	}

	public void onWarning(String warning)
	{

	}
	public void onNamespace(String prefix,
			String arg1)
	{

	}

}
