/*
 * Implements the file service over java.io and java.nio on local paths; an f in flags means force,
 * and list returns name-sorted entries described by entry.
 */
package ObraZo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * The file service on the local file system.
 */
public class DefaultFileService implements FileStore, ServiceHost
{
	public boolean exists(String path, String flags) throws IOException
	{
		return new File(path).exists();
	}

	public String getType(String path, String flags) throws IOException
	{
		File f = new File(path);
		// Returns dir, file, or an empty string when the path does not exist or is neither.
		return f.isDirectory() ? "dir" : f.isFile() ? "file" : "";
	}

	public void createDirectory(String path, String flags) throws IOException
	{
		File f = new File(path);
		// An existing directory counts as success; without force, mkdir fails when the parent is
		// missing, and this throws.
		if (f.isDirectory())
			return;
		if (!(force(flags) ? f.mkdirs() : f.mkdir()))
			throw new IOException("Unable to create directory \"" + path + "\".");
	}

	public void copy(String source, String destination, String flags) throws IOException
	{
		// Without force, Files.copy and Files.move throw if the destination exists.
		if (force(flags))
			Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.copy(new File(source).toPath(), new File(destination).toPath());
	}

	public void move(String source, String destination, String flags) throws IOException
	{
		if (force(flags))
			Files.move(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.move(new File(source).toPath(), new File(destination).toPath());
	}

	public void delete(String path, String flags) throws IOException
	{
		// Throws when the path is missing or is a non-empty directory; there is no recursive
		// delete.
		Files.delete(new File(path).toPath());
	}

	public FileEntry[] list(String path, String mask, String type) throws IOException
	{
		// File.list returns null both for a non-directory and for a read error, so both give this
		// exception.
		String[] names = new File(path).list();
		if (names == null)
			throw new IOException("\"" + path + "\" is not a directory that can be read.");
		// Sorting makes the listing order stable by name rather than file-system order.
		Arrays.sort(names);
		Vector entries = new Vector();
		for (int i = 0; i < names.length; i++) {
			File f = new File(path, names[i]);
			String t = f.isDirectory() ? "dir" : "file";
			// The type filter is all, dir or file; anything that is not a directory counts as
			// file.
			if (StringUtils.matchesMask(names[i], mask) && (type.equals("all") || type.equals(t)))
				entries.add(entry(f, t));
		}
		return (FileEntry[]) entries.toArray(new FileEntry[entries.size()]);
	}

	private FileEntry entry(File f, String type) throws IOException
	{
		BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
		FileEntry e = new FileEntry();
		e.name = f.getName();
		e.path = f.getPath();
		e.fullName = e.path;
		e.type = type;
		e.size = a.size();
		e.ctime = IoUtils.format(new Date(a.creationTime().toMillis()));
		e.atime = IoUtils.format(new Date(a.lastAccessTime().toMillis()));
		e.timestamp = a.lastModifiedTime().toMillis();
		e.mtime = IoUtils.format(new Date(e.timestamp));
		// Four flag letters, each replaced by - when false, so a readable, writable, visible
		// directory gives drw-.
		e.attributes = (f.isDirectory() ? "d" : "-") + (f.canRead() ? "r" : "-")
			+ (f.canWrite() ? "w" : "-") + (f.isHidden() ? "h" : "-");
		return e;
	}

	public String getFileName(String path) throws IOException
	{
		// With no separator, lastIndexOf gives -1 and the whole path is returned.
		return path.substring(path.lastIndexOf(File.separatorChar) + 1);
	}

	public String getMask(String path) throws IOException
	{
		return getFileName(path);
	}

	public String resolvePath(String path) throws IOException
	{
		return new File(path).getAbsolutePath();
	}

	public InputStream openStream(String path, String mode, boolean binary) throws IOException
	{
		return new FileInputStream(path);
	}

	public OutputStream openOutputStream(String path, String mode, boolean truncate) throws IOException
	{
		File parent = new File(path).getAbsoluteFile().getParentFile();
		// An f in mode creates missing parent directories; a + appends instead of truncating.
		if (mode.indexOf('f') != -1 && parent != null)
			parent.mkdirs();
		return new FileOutputStream(path, mode.indexOf('+') != -1);
	}

	private static boolean force(String flags)
	{
		// Null flags means not forced.
		return flags != null && flags.indexOf('f') != -1;
	}
}
