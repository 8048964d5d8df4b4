/*
 * Pairs a metadata view with a flag that starts enabled; ResultSerializer writes the info element
 * only while the flag is enabled and the metadata has at least one attribute.
 */
package ObraZo;

/**
 * How a piece of the result is serialized: the metadata to write, and whether it is written.
 */
public class SerializerOptions
{
	private MetadataView metadata;
	private boolean enabled = true;

	public SerializerOptions(MetadataView metadata)
	{
		this.metadata = metadata;
	}

	public MetadataView getMetadata()
	{
		return metadata;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
