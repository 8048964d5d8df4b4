/*
 * Defines the file operations that procedures reach through the context under the name
 * file.service. Most methods take a path plus a flags string, and every method may throw
 * IOException, so callers must handle failures of the underlying store. getType tells a file, a
 * folder and a missing path apart in one call. list combines a folder path with a mask, such as
 * one taken from getMask.
 */
package ObraZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file service the operations reach through the context as "file.service". Flags: "f"
 * forces (creates missing folders, replaces existing files).
 */
public interface FileService
{
	boolean exists(String path, String flags) throws IOException;

	/** "file", "dir", or "" when nothing is there. */
	String getType(String path, String flags) throws IOException;

	void createDirectory(String path, String flags) throws IOException;

	void copy(String source, String destination, String flags) throws IOException;

	void move(String source, String destination, String flags) throws IOException;

	/** Deletes a file or an empty folder. */
	void delete(String path, String flags) throws IOException;

	/**
	 * The entries of a folder whose names match the mask, sorted by name; type is "file", "dir"
	 * or "all".
	 */
	FileEntry[] list(String path, String mask, String type) throws IOException;

	/** The last part of a path, "" when it ends with a separator. */
	String getFileName(String path) throws IOException;

	/** The mask part (after the last separator) of a path with wildcards. */
	String getMask(String path) throws IOException;

	String resolvePath(String path) throws IOException;

	InputStream openStream(String path, String mode, boolean binary) throws IOException;

	/**
	 * Opens a file to write. The mode holds "+" to append and "f" to create missing folders.
	 */
	OutputStream openOutputStream(String path, String mode, boolean truncate) throws IOException;
}
