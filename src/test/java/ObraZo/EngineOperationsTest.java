/*
 * Runs engine-level operations through the run and value helpers of OperationTestBase, which feed
 * named inputs and read fields from the returned rows. It covers filtering the operation list by
 * name mask and by connector, the lenient description parser and its quoted writer, table listing
 * from schema files in a folder, and class lookup that tries an upper-cased name before falling
 * back to a base resolver.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class EngineOperationsTest extends OperationTestBase {
	@Test
	public void listOperationsByMaskAndConnector() throws Exception {
		// The mask 'file*' matches five operations through their short names. Without listinfo the
		// rsb:info field is left unset.
		Vector items = run(new ListOperations(), "mask", "file*");
		assertEquals(5, items.size());
		assertEquals("ObraZo.FileWriteProcedure", value(items, 0, "rsb:name"));
		assertEquals("file:write", value(items, 0, "rsb:shortname"));
		assertEquals("Write encoded data to a file.", value(items, 0, "rsb:description"));
		assertEquals("FileOps", value(items, 0, "rsb:connector"));
		assertNull(value(items, 0, "rsb:info"));
		items = run(new ListOperations(), "connector", "AdoOps", "listinfo", "true");
		assertEquals(1, items.size());
		assertTrue(value(items, 0, "rsb:info").contains("<input name=\"sysresults\""));
		// Mask and connector filters must both match, so asking for file operations on the AdoOps
		// connector yields nothing.
		assertEquals(0, run(new ListOperations(), "mask", "file*", "connector", "AdoOps").size());
	}

	@Test
	public void descriptionsAreReadLenientlyAndWrittenQuoted() {
		OperationInfo info = new OperationInfo("x");
		// The parser accepts unquoted and single-quoted values and takes both def and default as
		// an input's default. An unquoted URL ends before the self-closing '/>', and the writer
		// puts every value back in double quotes.
		info.parse("<rsb:info desc='D'><ns prefix=p name=http://h/ns?Ops/v1/><input name=a def=1 required=true/>"
			+ "<input name=\"b\" default='x y'/></rsb:info>");
		assertEquals("D", info.getDescription());
		assertEquals("1", info.getInputDefaults().get("a"));
		assertEquals("x y", info.getInputDefaults().get("b"));
		assertEquals("<rsb:info desc=\"D\"><ns prefix=\"p\" name=\"http://h/ns?Ops/v1\"/><input name=\"a\" def=\"1\" required=\"true\"/>"
			+ "<input name=\"b\" default=\"x y\"/></rsb:info>", InfoWriter.toXml(info));
	}

	@Test
	public void getTablesListsSchemaFiles() throws Exception {
		File dir = tmp.newFolder("schemas");
		// Only .rsd files become tables, and the .txt file is skipped. b.rsd has no title, so its
		// table name comes from the file name.
		Files.write(new File(dir, "a.rsd").toPath(), "<rsb:info title=a desc='Table A.'/>".getBytes());
		Files.write(new File(dir, "b.rsd").toPath(), "<rsb:info/>".getBytes());
		Files.write(new File(dir, "c.txt").toPath(), "".getBytes());
		String cs = "Location=" + dir.getPath();
		Vector items = run(new GetTablesProcedure(), AdoConnection.CONNECTION_STRING, cs);
		assertEquals(2, items.size());
		assertEquals("b", value(items, 1, "TableName"));
		assertEquals("TABLE", value(items, 1, "TableType"));
		// Location may be quoted, and tablename narrows the list to one schema whose desc becomes
		// Description.
		items = run(new GetTablesProcedure(), AdoConnection.CONNECTION_STRING, "Location='" + dir.getPath() + "'", "tablename", "a");
		assertEquals(1, items.size());
		assertEquals("Table A.", value(items, 0, "Description"));
		try {
			// A Location folder that does not exist fails with a metadata error rather than
			// returning an empty list.
			run(new GetTablesProcedure(), AdoConnection.CONNECTION_STRING, "Location=" + dir.getPath() + "/none");
			fail("no error");
		} catch (ProcedureException e) {
			assertTrue(e.getMessage().startsWith("Unable to get table metadata. Error: The Location"));
		}
	}

	@Test
	public void classResolverTriesUpperCasedNameThenDefault() throws Exception {
		ClassLoader upper = new ClassLoader() {
			protected Class findClass(String name) throws ClassNotFoundException {
				if (name.equals("OBRAZO.ROW"))
					return ResultRow.class;
				throw new ClassNotFoundException(name);
			}
		};
		// The resolver asks the class loader for the upper-cased name first and falls back to
		// BaseResolver. A name that neither finds fails with code rsb:resolve.
		ClassResolver resolver = new ClassResolver(new BaseResolver(), new ClassLoaderSource(upper));
		assertEquals(ResultRow.class, resolver.resolveClass("ObraZo.row", 0).cls);
		assertEquals(FileEntry.class, resolver.resolveClass("ObraZo.FileEntry", 0).cls);
		try {
			resolver.resolveClass("ObraZo.NoSuchClass", 0);
			fail("no error");
		} catch (ProcedureException e) {
			assertEquals("rsb:resolve", e.getCode());
		}
	}
}
