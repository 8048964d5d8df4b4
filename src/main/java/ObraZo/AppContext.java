/*
 * Bundles what an operation runs with; every field starts filled except output, which the caller
 * sets.
 */
package ObraZo;

import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The application an operation runs in, and the response its result is written to: the output
 * stream, the request, the settings, the metadata of the result, and objects by name
 * ("_httpheaders" holds the response headers when the response has them).
 */
public class AppContext
{
	public OutputStream output;
	public RequestContext request = new RequestContext();
	public AppSettings settings = new AppSettings();
	public Hashtable objects = new Hashtable();

	/**
	 * The three getters below return this same object, so metadata set through one is seen through
	 * the others.
	 */
	private ResultRow metadata = new ResultRow();

	/**
	 * The metadata of the result, such as rss:title and prov:columnnames.
	 */
	public MetadataView getMetadata()
	{
		return metadata;
	}

	public MetadataView getFeedInfo()
	{
		return metadata;
	}

	public MetadataView getProviderInfo()
	{
		return metadata;
	}

	public HttpHeaders getObject(String name)
	{
		// A name bound to another type throws ClassCastException here.
		return (HttpHeaders) objects.get(name);
	}
}
