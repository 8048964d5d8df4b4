package ObraZo;

/**
 * The kinds of metadata a connection answers.
 */
public class MetadataType
{
	/** The tables of the connection. */
	public static final int ST_TABLE = 1;
}
