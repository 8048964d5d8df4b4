/*
 * Scans rsb:info markup by hand into Element records, one for each opening tag, keeping the
 * attributes in order; closing tags are skipped. parse must run first, since getDescription,
 * getElements and getInputDefaults all read the list it fills. Each parse replaces the elements
 * and the source of the one before.
 */
package ObraZo;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The parsed rsb:info description of an operation. Descriptions leave many attribute values
 * unquoted (name=file required=true), so the parser reads quoted and bare values alike.
 */
public class OperationInfo
{
	/** One tag of the description: its name and its attributes in order. */
	public static class Element
	{
		public String tag;
		public LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
	}

	private String className;
	private String source = "";
	private Vector elements = new Vector();

	public OperationInfo(String className)
	{
		this.className = className;
	}

	public void parse(String info)
	{
		source = info == null ? "" : info;
		elements = new Vector();
		int i = source.indexOf('<');
		while (i != -1) {
			int p = i + 1;
			// A tag starting with a slash closes an element and carries nothing to keep.
			if (p < source.length() && source.charAt(p) == '/') {
				i = source.indexOf('<', p);
				continue;
			}
			Element el = new Element();
			int start = p;
			while (p < source.length() && !isEnd(source.charAt(p)))
				p++;
			el.tag = source.substring(start, p);
			// Spaces and slashes between attributes are skipped, which is how "/>" ends a
			// self-closing tag.
			while (p < source.length() && source.charAt(p) != '>') {
				char c = source.charAt(p);
				if (Character.isWhitespace(c) || c == '/') {
					p++;
					continue;
				}
				start = p;
				while (p < source.length() && !isEnd(source.charAt(p)) && source.charAt(p) != '=')
					p++;
				String name = source.substring(start, p);
				String value = "";
				if (p < source.length() && source.charAt(p) == '=') {
					p++;
					char q = p < source.length() ? source.charAt(p) : ' ';
					if (q == '\'' || q == '"') {
						// An unclosed quote runs the value to the end of the text.
						int close = source.indexOf(q, p + 1);
						if (close == -1)
							close = source.length();
						value = source.substring(p + 1, close);
						p = close + 1;
					} else {
						// a bare value may hold '/' (name=http://host/ns?Ops/v1/); it ends at a
						// space or '>', and a '/' right before that '>' closes the tag
						start = p;
						while (p < source.length() && !Character.isWhitespace(source.charAt(p)) && source.charAt(p) != '>')
							p++;
						value = source.substring(start, p);
						// In <input name=file required=true/> the bare value read is true/, and
						// the slash before > is dropped to give true.
						if (value.endsWith("/") && p < source.length() && source.charAt(p) == '>')
							value = value.substring(0, value.length() - 1);
					}
				}
				// An attribute without = gets the value "", and a repeated name keeps its first
				// position but takes the last value.
				el.attributes.put(name, value);
			}
			elements.add(el);
			i = source.indexOf('<', p);
		}
	}

	/**
	 * The desc attribute of the rsb:info tag, or "".
	 */
	public String getDescription()
	{
		for (int i = 0; i < elements.size(); i++) {
			Element el = (Element) elements.elementAt(i);
			if (el.tag.equals("rsb:info"))
				return el.attributes.get("desc") == null ? "" : el.attributes.get("desc");
		}
		return "";
	}

	/**
	 * The description text as it was parsed.
	 */
	public String getSource()
	{
		return source;
	}

	/**
	 * The tags of the description in order, the rsb:info tag first.
	 */
	public Vector getElements()
	{
		return elements;
	}

	/**
	 * Ends a tag name; attribute names also stop at =.
	 */
	private static boolean isEnd(char c)
	{
		return Character.isWhitespace(c) || c == '>' || c == '/';
	}

	/**
	 * The default value of each input that declares one (default= or def=), by input name.
	 */
	public Hashtable getInputDefaults()
	{
		Hashtable defaults = new Hashtable();
		for (int i = 0; i < elements.size(); i++) {
			Element el = (Element) elements.elementAt(i);
			// A present default wins over def even when it is empty: default="" def=5 gives "".
			String def = el.attributes.containsKey("default") ? el.attributes.get("default") : el.attributes.get("def");
			if (el.tag.equals("input") && el.attributes.get("name") != null && def != null)
				defaults.put(el.attributes.get("name"), def);
		}
		return defaults;
	}
}
