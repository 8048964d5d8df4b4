/*
 * Holds one listing entry as public fields, filled in by FileService.list. The three time strings
 * sit beside timestamp, which carries the modification time as a number.
 */
package ObraZo;

/**
 * One entry of a folder listing. path and fullName both hold the full path.
 */
public class FileEntry
{
	public String name;
	public String path;
	public String fullName;
	/** "file" or "dir". */
	public String type;
	public long size;
	public String ctime;
	public String atime;
	public String mtime;
	/** "d" for a folder, then "r", "w", "h" for readable, writable, hidden ("-" where not). */
	public String attributes;
	/** The modification time in milliseconds. */
	public long timestamp;
}
