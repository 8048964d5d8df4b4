/*
 * Exercises the file write, move, copy, line-read and directory-list procedures inside the
 * temporary folder from OperationTestBase, which relative paths resolve against. All content is
 * written and read back as UTF-16LE through the read and write helpers. failure runs an operation
 * that must throw ProcedureException and returns its message.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

public class FileOperationsTest extends OperationTestBase {
	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-16LE");
	}

	private void write(String path, String data) throws Exception {
		run(new FileWriteProcedure(), "file", path, "data", data, "encoding", "utf-16le");
	}

	private String failure(Procedure op, String... inputs) {
		try {
			run(op, inputs);
		} catch (ProcedureException e) {
			return e.getMessage();
		}
		// fail throws, so the return after it is never reached.
		fail("no error");
		return null;
	}

	@Test
	public void writeCreatesFoldersAppendsAndOutputs() throws Exception {
		// Writing to a/b/c.txt creates both missing folders. The row reports the resolved full
		// path and a creation date.
		Vector items = run(new FileWriteProcedure(), "file", "a/b/c.txt", "data", "x", "encoding", "utf-16le");
		assertEquals(new File(tmp.getRoot(), "a/b/c.txt").getPath(), value(items, 0, "file"));
		assertNotNull(value(items, 0, "cdate"));
		// Append mode adds to the file while the default mode replaces it, so the content goes
		// from x to xy to z.
		run(new FileWriteProcedure(), "file", "a/b/c.txt", "data", "y", "encoding", "utf-16le", "mode", "append");
		assertEquals("xy", read("a/b/c.txt"));
		write("a/b/c.txt", "z");
		assertEquals("z", read("a/b/c.txt"));
	}

	@Test
	public void writeErrors() {
		// An empty file name and a missing file input are rejected with their own messages before
		// anything is written.
		assertEquals("The file name specified \"\" is not a valid file name.",
			failure(new FileWriteProcedure(), "file", "", "data", "x"));
		assertEquals("The input 'file' is required.", failure(new FileWriteProcedure(), "data", "x"));
		// With force false the missing folder is not created, so the write fails.
		assertTrue(failure(new FileWriteProcedure(), "file", "no/x.txt", "data", "x", "force", "false")
			.startsWith("Unable to write data to"));
	}

	@Test
	public void moveFolderRecursively() throws Exception {
		write("src/a.txt", "a");
		write("src/d/b.txt", "b");
		// Moving a folder carries its subfolder along and returns three rows; the second row's
		// destination is the moved b.txt. The source folder is gone afterwards.
		Vector items = run(new FileMoveProcedure(), "source", "src", "destination", "dst/x");
		assertEquals(3, items.size());
		assertEquals(new File(tmp.getRoot(), "dst/x/d/b.txt").getPath(), value(items, 1, "destination"));
		assertEquals("b", read("dst/x/d/b.txt"));
		assertFalse(new File(tmp.getRoot(), "src").exists());
	}

	@Test
	public void moveErrors() {
		// A missing source and a source equal to the destination both fail before anything moves.
		assertTrue(failure(new FileMoveProcedure(), "source", "none", "destination", "x").endsWith("specified in file move does not exist."));
		assertEquals("The source path must be different from the destination.",
			failure(new FileMoveProcedure(), "source", "a", "destination", "a"));
	}

	@Test
	public void copyByMaskRecursingAndFromWildcardSource() throws Exception {
		write("s/a.txt", "a");
		write("s/b.log", "b");
		write("s/d/c.txt", "c");
		// Mask *.txt with recurse copies a.txt and d/c.txt and leaves b.log behind.
		Vector items = run(new FileCopyOperation(), "source", "s", "destination", "t", "mask", "*.txt", "recurse", "true");
		assertEquals(3, items.size());
		assertEquals("c", read("t/d/c.txt"));
		assertFalse(new File(tmp.getRoot(), "t/b.log").exists());
		// A wildcard in the source path acts as the mask, so only b.log is copied.
		run(new FileCopyOperation(), "source", new File(tmp.getRoot(), "s/*.log").getPath(), "destination", "u");
		assertEquals("b", read("u/b.log"));
		assertFalse(new File(tmp.getRoot(), "u/a.txt").exists());
	}

	@Test
	public void copyRefusesOverwriteWithoutForce() throws Exception {
		write("a.txt", "a");
		// The first copy creates b.txt. Repeating it with force false must fail rather than
		// overwrite.
		run(new FileCopyOperation(), "source", "a.txt", "destination", "b.txt");
		assertTrue(failure(new FileCopyOperation(), "source", "a.txt", "destination", "b.txt", "force", "false")
			.contains("Cannot overwrite existing file"));
	}

	@Test
	public void readLinePushesEachLineWithTheLast() throws Exception {
		// Splitting on the two-character separator gives three rows with line numbers starting at
		// 1.
		write("l.txt", "one;;two;;three");
		Vector items = run(new FileLineReader(), "file", "l.txt", "separator", ";;", "encoding", "utf-16le");
		assertEquals(3, items.size());
		assertEquals("two", value(items, 1, "data"));
		assertEquals("3", value(items, 2, "line"));
		assertEquals("three", value(items, 2, "data"));
		// A trailing separator does not produce an empty last line, so only one row comes back.
		write("l.txt", "one;;");
		assertEquals(1, run(new FileLineReader(), "file", "l.txt", "separator", ";;", "encoding", "utf-16le").size());
	}

	@Test
	public void listDirFilesThenFoldersByMaskAndRecursing() throws Exception {
		write("d/b.txt", "b");
		write("d/a.log", "a");
		write("d/x.txt/c.txt", "c");
		// Files come before folders: b.txt, then the folder x.txt that matches the same mask, then
		// c.txt found inside it through recurse. a.log is filtered out.
		Vector items = run(new DirectoryLister(), "path", "d", "mask", "*.txt", "recurse", "true");
		assertEquals(3, items.size());
		assertEquals("b.txt", value(items, 0, "name"));
		assertEquals("true", value(items, 1, "isdir"));
		assertEquals("c.txt", value(items, 2, "name"));
		assertEquals(".txt", value(items, 2, "extension"));
		// The size is 2 because the single character c takes two bytes in UTF-16LE.
		assertEquals("2", value(items, 2, "size"));
		// A wildcard in the path works as the mask, so only a.log is listed.
		items = run(new DirectoryLister(), "path", new File(tmp.getRoot(), "d/*.log").getPath());
		assertEquals(1, items.size());
		assertEquals("a.log", value(items, 0, "name"));
		// fileordir set to dirs keeps only the folder x.txt.
		assertEquals(1, run(new DirectoryLister(), "path", "d", "fileordir", "dirs").size());
	}

	@Test
	public void listDirErrors() throws Exception {
		write("f.txt", "f");
		// A missing path and a path naming a file fail with different messages.
		assertTrue(failure(new DirectoryLister(), "path", "none").endsWith("specified does not exist."));
		assertTrue(failure(new DirectoryLister(), "path", "f.txt").endsWith("is not a valid directory."));
	}
}
