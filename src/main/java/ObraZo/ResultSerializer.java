/*
 * Streams a result as XML text in three pieces: begin gives the declaration, the opening items tag
 * and any metadata; item gives whatever the context has pushed since the last call; end gives
 * metadata from its own options, an optional error and the closing tag. The written counter, kept
 * across item calls, is what stops a pushed item from being written twice.
 */
package ObraZo;

import java.util.Vector;

/**
 * Turns the items an operation pushes into XML: the header, an item element for each item with
 * an element per column, and the closing text. Where the options are enabled, the metadata is
 * written as an info element.
 */
public class ResultSerializer
{
	private ProcedureContext context;
	private int written = 0;

	/**
	 * @param context the context whose pushed items are serialized.
	 */
	public ResultSerializer(ProcedureContext context)
	{
		this.context = context;
	}

	public String begin(SerializerOptions options)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>" + info(options);
	}

	/**
	 * The items pushed since the last call, "" when there are none.
	 */
	public String item()
	{
		StringBuilder sb = new StringBuilder();
		Vector items = context.getItems();
		// With three items pushed, the first call writes all three and leaves written at 3; after
		// two more pushes, the next call writes only those two.
		for (; written < items.size(); written++)
			sb.append(element("item", (MetadataView) items.elementAt(written)));
		return sb.toString();
	}

	/**
	 * The closing text, after the error when one is given.
	 */
	public String end(SerializerOptions options, ProcedureException error)
	{
		String xml = info(options);
		if (error != null)
			xml += "<error code=\"" + escape(error.getCode()) + "\">" + escape(error.getMessage()) + "</error>";
		return xml + "</items>";
	}

	private String info(SerializerOptions options)
	{
		MetadataView meta = options.getMetadata();
		if (!options.isEnabled() || meta == null || meta.getAttributeNames(null, false).isEmpty())
			return "";
		return element("info", meta);
	}

	/**
	 * The element declares each prefix its columns use: with the namespace an operation's ns tag
	 * names for it, else "urn:" and the prefix.
	 */
	private String element(String tag, MetadataView view)
	{
		StringBuilder sb = new StringBuilder("<" + tag);
		StringBuilder body = new StringBuilder();
		Vector prefixes = new Vector();
		Vector names = view.getAttributeNames(null, false);
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			String value = view.getAttribute(name, false);
			// indexOf gives -1 when there is no colon, and max turns that into an empty prefix;
			// "ns1:id" gives ns1, which is declared only once per element.
			String prefix = name.substring(0, Math.max(0, name.indexOf(':')));
			if (prefix.length() > 0 && !prefixes.contains(prefix)) {
				prefixes.add(prefix);
				String ns = (String) context.namespaces.get(prefix);
				sb.append(" xmlns:").append(prefix).append("=\"").append(escape(ns == null ? "urn:" + prefix : ns)).append('"');
			}
			body.append('<').append(name).append('>').append(escape(value == null ? "" : value)).append("</").append(name).append('>');
		}
		return sb.append('>').append(body).append("</" + tag + ">").toString();
	}

	private static String escape(String s)
	{
		// The ampersand is replaced first, so the entities added after it are not escaped again;
		// "a<b" becomes "a&lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
