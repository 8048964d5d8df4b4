/*
 * Serialises an OperationInfo's element list. The first element becomes the root, and every later
 * one becomes an empty child inside it.
 */
package ObraZo;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Writes a parsed operation description back as well-formed XML, every value quoted.
 */
public class InfoWriter
{
	public static String toXml(OperationInfo info)
	{
		Vector elements = info.getElements();
		if (elements.isEmpty())
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < elements.size(); i++) {
			OperationInfo.Element el = (OperationInfo.Element) elements.elementAt(i);
			sb.append('<').append(el.tag);
			for (Iterator it = el.attributes.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry e = (Map.Entry) it.next();
				sb.append(' ').append(e.getKey()).append("=\"").append(escape((String) e.getValue())).append('"');
			}
			// Example: elements op, input, ns give <op ...><input .../><ns .../></op>.
			sb.append(i == 0 ? ">" : "/>");
		}
		return sb.append("</").append(((OperationInfo.Element) elements.elementAt(0)).tag).append('>').toString();
	}

	private static String escape(String s)
	{
		// & is replaced first so the entities added after it are not escaped twice. Newline,
		// return and tab become character references, which keeps them from being turned into
		// spaces when the attribute is read back.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
	}
}
