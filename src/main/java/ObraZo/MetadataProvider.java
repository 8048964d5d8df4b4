/*
 * Base for metadata answered by code; section holds the name it answers for.
 */
package ObraZo;

/**
 * Metadata answered by code for one named section, such as "_about".
 */
public abstract class MetadataProvider extends MetadataView
{
	protected String section;
}
