/*
 * Feeds XML metadata responses through MetadataResponseHandler and checks the rows it pushes into
 * a ProcedureContext whose tablename input is Leads. The run helper builds the handler on an
 * XmlAttributeSource before calling parse, so the handler receives the parse events. The context
 * collects the resulting rows, and the handler keeps the first error.
 */
package ObraZo;

import static org.junit.Assert.*;
import java.util.Vector;
import org.junit.Test;

public class MetadataResponseHandlerTest
{
	private static MetadataResponseHandler run(ProcedureContext ctx, String op, String xml) throws Exception
	{
		XmlAttributeSource source = new XmlAttributeSource();
		MetadataResponseHandler handler = new MetadataResponseHandler(ctx, source, op);
		source.parse(xml);
		return handler;
	}

	private static ProcedureContext context()
	{
		ProcedureContext ctx = new ProcedureContext(".");
		ctx.setInput("tablename", "Leads");
		return ctx;
	}

	@Test
	public void selectRows() throws Exception
	{
		ProcedureContext ctx = context();
		run(ctx, "select", "<response><result><Leads><row no='1'><FL val='LEADID'>7</FL><FL val='First Name'>Ann &amp; Bo</FL>"
			+ "<FL val='SMOWNERID'>9</FL></row><row no='2'><FL val='LEADID'>8</FL></row></Leads></result></response>");
		Vector items = ctx.getItems();
		assertEquals(2, items.size());
		ResultRow row = (ResultRow)items.get(0);
		// For the Leads table, LEADID becomes ID, spaces in field names become underscores and
		// entities are decoded. Other names, such as SMOWNERID, pass through unchanged.
		assertEquals("7", row.get("ID"));
		assertEquals("Ann & Bo", row.get("First_Name"));
		assertEquals("9", row.get("SMOWNERID"));
		assertEquals("8", ((ResultRow)items.get(1)).get("ID"));
	}

	@Test
	public void tablesAndColumns() throws Exception
	{
		ProcedureContext ctx = context();
		run(ctx, "listtables", "<response><result><row pl='Leads'/><row pl='Contacts'/></result></response>");
		assertEquals(2, ctx.getItems().size());
		// In listtables, each row's pl attribute becomes SchemaName.
		assertEquals("Contacts", ((ResultRow)ctx.getItems().get(1)).get("SchemaName"));

		ctx = context();
		run(ctx, "listcolumns", "<Leads><section><FL req='true' isreadonly='false' label='Last Name'/></section></Leads>");
		Vector items = ctx.getItems();
		// listcolumns yields seven rows for a single FL element. Six rows come first, the first of
		// which is a key column, and the FL field is the seventh, with its label underscored and
		// req copied into Required.
		assertEquals(7, items.size());
		assertEquals("True", ((ResultRow)items.get(0)).get("IsKey"));
		ResultRow field = (ResultRow)items.get(6);
		assertEquals("Last_Name", field.get("ColumnName"));
		assertEquals("true", field.get("Required"));
		assertEquals("Leads", field.get("TableName"));
	}

	@Test
	public void errorResponse() throws Exception
	{
		MetadataResponseHandler h = run(context(), "select", "<response><error><code>4600</code><message>Bad key</message></error></response>");
		// An error element does not make parse throw; the message is kept in firstError behind a
		// fixed prefix. Malformed XML fails with code xml:parse.
		assertEquals("Zoho Response: Bad key", h.firstError.getMessage());
		try { new XmlAttributeSource().parse("<a>"); fail(); }
		catch (ProcedureException e) { assertEquals("xml:parse", e.getCode()); }
	}
}
