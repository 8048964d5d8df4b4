/*
 * execute gets the response text, either through SoapHttpRequest or from responsexml, and parses
 * it into a namespace-aware DOM. It checks an optional result code and then turns the matched
 * elements into rows, handing them to the handler one by one. select walks a path step by step
 * over child elements, value reads the text or an attribute of the first match, and valueIn lets
 * paths written in full from the root be read relative to an element already found. Every row
 * handed on is a fresh one from context.getOutputItem.
 */
package ObraZo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Calls an XML web service as a request row describes it, and hands each repeated element of the
 * response to a ResponseHandler as a row. The paths are slash-separated element names from the
 * document root, such as /getSettledBatchListResponse/batchList/batch, optionally ending in @attr;
 * steps match an element's local name, so prefixes and namespaces are ignored.
 */
public class XmlServiceClient {

	/**
	 * Sends the row's data to its url with its method and contenttype (and the settings of
	 * ConnectionSettings), or takes responsexml as the response when it is given. When the
	 * response has the element at resultcodexpath and it differs from resultsuccesscode, fails
	 * with the text at errormsgxpath. Then each element at repeatelement (or each element at
	 * subrepeatelement within it) gives a row with a value for every column, at the column's
	 * other:xpath or else at the child named like the column, and for every attr#N path under the
	 * name attrname#N. With no repeated element, the attr#N values found in the document make one
	 * row, so that an error response still reaches the handler.
	 */
	public static void execute(ProcedureContext context, ResultRow[] columns, ResultRow row, ResponseHandler handler) throws ProcedureException {
		// A given responsexml skips the HTTP call entirely.
		String xml = row.get("responsexml");
		if (Util.isEmpty(xml)) {
			// The method defaults to POST, and the whole row is passed along too.
			xml = SoapHttpRequest.send(row.get("url"), Util.valueOrDefault(row.get("method"), "POST"), row.get("contenttype"), row.get("data"), row);
		}
		Document doc = parse(xml);
		if (!Util.isEmpty(row.get("resultcodexpath"))) {
			String code = value(doc, row.get("resultcodexpath"));
			// A missing code element gives null and no failure; only a code that is present and
			// different fails.
			if (code != null && !code.equals(row.get("resultsuccesscode"))) {
				String message = Util.isEmpty(row.get("errormsgxpath")) ? null : value(doc, row.get("errormsgxpath"));
				// When no message is found, the code itself goes into the error text.
				throw new ProcedureException("XmlServiceClient", Util.valueOrDefault(message, "The service answered " + code + "."));
			}
		}
		String repeat = Util.valueOrDefault(row.get("repeatelement"), "");
		String sub = Util.valueOrDefault(row.get("subrepeatelement"), "");
		// An empty repeat selects nothing, because the walk stays at the Document, which isn't an
		// Element.
		List<Element> items = select(doc, repeat);
		if (items.isEmpty()) {
			ResultRow out = context.getOutputItem();
			// The attributes are looked up from the document element, with absolute paths read
			// from the root. If none is found, no row is handed on.
			if (addAttributes(out, row, doc.getDocumentElement(), "")) handler.processResponse(out);
			return;
		}
		for (Element item : items) {
			// A sub path under repeat is made relative to each item: with repeat /a/b and sub
			// /a/b/c, c is selected below the item. Any other sub is read as it is.
			List<Element> subItems = sub.length() == 0 ? new ArrayList<Element>() : select(item, sub.startsWith(repeat + "/") ? sub.substring(repeat.length() + 1) : sub);
			// A null placeholder makes each item give one row even when it has no sub-elements.
			if (subItems.isEmpty()) subItems.add(null);
			for (Element subItem : subItems) {
				ResultRow out = context.getOutputItem();
				for (int i = 0; i < columns.length; i++) {
					String name = columns[i].get("columnname");
					// With no other:xpath, the column name serves as a relative path, so a column
					// named amount reads the text of the child amount.
					String path = Util.valueOrDefault(columns[i].get("other:xpath"), name);
					// The sub-element is tried for relative paths and for paths under sub.
					// Otherwise, or when it gives nothing, the item is read.
					String v = subItem != null && (!path.startsWith("/") || path.startsWith(sub)) ? valueIn(subItem, sub, path) : null;
					if (v == null) v = valueIn(item, repeat, path);
					// Columns with no value are not set at all, so the row keeps whatever
					// getOutputItem gave for them.
					if (v != null) out.set(name, v);
				}
				// Attributes are read against the innermost element and its base path.
				addAttributes(out, row, subItem == null ? item : subItem, subItem == null ? repeat : sub);
				handler.processResponse(out);
			}
		}
	}

	// Sets each attr#N value found to the name attrname#N; true when any was found.
	private static boolean addAttributes(ResultRow out, ResultRow row, Element item, String base) {
		boolean found = false;
		// The numbering must be consecutive, because the loop stops at the first missing attr#N;
		// attr#3 is never read without attr#2.
		for (int n = 1; row.get("attr#" + n) != null; n++) {
			String v = valueIn(item, base, row.get("attr#" + n));
			if (v != null) {
				// Without attrname#N, the value is stored under the name attrN.
				out.set(Util.valueOrDefault(row.get("attrname#" + n), "attr" + n), v);
				found = true;
			}
		}
		return found;
	}

	static Document parse(String xml) throws ProcedureException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			DocumentBuilder b = f.newDocumentBuilder();
			// The SAX DefaultHandler ignores warnings and recoverable errors and throws on fatal
			// ones, which the catch below turns into a ProcedureException.
			b.setErrorHandler(new DefaultHandler());
			return b.parse(new InputSource(new StringReader(xml)));
		} catch (Exception ex) {
			throw new ProcedureException("xml", "Unable to parse the response: " + ErrorMessages.messageOf(ex));
		}
	}

	static String nameOf(Node n) {
		// Falls back to the node name for nodes that have no local name.
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	/**
	 * The elements at path: from the document root when it starts with /, else below from.
	 */
	static List<Element> select(Node from, String path) {
		List<Node> nodes = new ArrayList<Node>();
		// An absolute path starts at the Document, so its first step matches the document element.
		// A node with no owner document, such as the Document itself, starts from itself.
		nodes.add(path.startsWith("/") && from.getOwnerDocument() != null ? from.getOwnerDocument() : from);
		for (String step : path.split("/")) {
			// Empty steps left by a leading, doubled or trailing slash are skipped.
			if (step.length() == 0) continue;
			// Only the local part of a prefixed step counts, so ns:batch matches batch in any
			// namespace.
			String local = step.substring(step.indexOf(':') + 1);
			List<Node> next = new ArrayList<Node>();
			for (Node parent : nodes) {
				for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
					// Matches from every current node are gathered in document order, so one step
					// may fan out into many elements.
					if (n instanceof Element && nameOf(n).equals(local)) next.add(n);
				}
			}
			nodes = next;
		}
		List<Element> list = new ArrayList<Element>();
		for (Node n : nodes) {
			if (n instanceof Element) list.add((Element)n);
		}
		return list;
	}

	/**
	 * The text (or the attribute, for a path ending in @name) of the first element at path, or null.
	 */
	static String value(Node from, String path) {
		String attr = null;
		// The last @ splits off the attribute name, so a/b@id reads id of the first a/b.
		int at = path.lastIndexOf('@');
		if (at >= 0) {
			attr = path.substring(at + 1);
			path = path.substring(0, at);
		}
		// An empty path, as left by "@id" alone, means the element itself.
		List<Element> found = path.length() == 0 && from instanceof Element ? List.of((Element)from) : select(from, path);
		if (found.isEmpty()) return null;
		// getTextContent joins the text of all descendants.
		if (attr == null) return found.get(0).getTextContent();
		// A missing attribute gives null rather than the empty string that getAttribute returns.
		return found.get(0).hasAttribute(attr) ? found.get(0).getAttribute(attr) : null;
	}

	/**
	 * The value at path for an element found at base: a path starting with base, or relative, is
	 * read below the element; any other absolute path from the document root.
	 */
	static String valueIn(Element item, String base, String path) {
		// The path counts as under base only when base is followed by the end, a slash or @. With
		// base /a/b, the path /a/b/c gives c and /a/b@id gives @id, but /a/bc is read from the
		// root.
		if (base.length() > 0 && path.startsWith(base) && (path.length() == base.length() || "/@".indexOf(path.charAt(base.length())) >= 0)) {
			return value(item, path.substring(base.length()).replaceFirst("^/", ""));
		}
		return value(item, path);
	}
}
