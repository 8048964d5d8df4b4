package ObraZo;

/*
 * The base of the entries of an archive.
 */
public abstract class ArchiveEntry implements Cloneable
{
	/** The content of an entry that has none. */
	protected static final byte[] EMPTY_CONTENT = new byte[0];
}
