/*
 * Builds a SOAP request as a DOM tree and turns responses into output rows. The constructor
 * creates Envelope and Body. addHeader and addBody place values by simple slash paths through add,
 * and the Header is created on first use, placed before Body. getMessage serializes the tree.
 * parseResponse selects the repeated elements of a response and emits one row per element into the
 * shared ProcedureContext.
 */
package ObraZo;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds a SOAP 1.1 message from XPath/value pairs, and turns a SOAP response into the items of
 * the operation.
 */
public class SoapEnvelope {

  private ProcedureContext context;
  private Document doc;
  private Element envelope;
  /**
   * Null until the first addHeader call, so an envelope without header values carries no Header
   * element.
   */
  private Element header;
  private Element body;

  public SoapEnvelope(ProcedureContext context)
    throws ProcedureException
  {
    this.context = context;
    try {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (Exception ex) {
      throw new ProcedureException("soap", ErrorMessages.messageOf(ex));
    }
    // Elements are created with their prefixed names and the soap prefix is declared as a plain
    // attribute, because createElement binds no namespace.
    envelope = doc.createElement("soap:Envelope");
    envelope.setAttribute("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
    doc.appendChild(envelope);
    body = doc.createElement("soap:Body");
    envelope.appendChild(body);
  }

  /**
   * Adds a namespace attribute to the envelope: a prefix such as "m" becomes xmlns:m.
   */
  public void addEnvelopeNamespace(String name, String value) {
    // A name that already starts with "xmlns" is used as given, so "xmlns:m" is not doubled.
    envelope.setAttribute(name.startsWith("xmlns") ? name : "xmlns:" + name, value);
  }

  public void addHeader(String xPath, String value) {
    if (header == null) {
      header = doc.createElement("soap:Header");
      // Inserting before body keeps Header ahead of Body, as the envelope order requires.
      envelope.insertBefore(header, body);
    }
    add(header, xPath, value);
  }

  public void addBody(String xPath, String value) {
    add(body, xPath, value);
  }

  /**
   * Adds the element at xPath, such as /GetQuote/Symbol, below parent with value as its text; with
   * /GetQuote@lang the value goes into the attribute instead. The steps before the last reuse the
   * latest element of that name, so /GetQuote/Symbol given twice adds two Symbols to one GetQuote.
   */
  private void add(Element parent, String xPath, String value) {
    String attr = null;
    // Only the first '@' splits, so "/a/b@id" gives the path "/a/b" and the attribute "id".
    int at = xPath.indexOf('@');
    if (at >= 0) {
      attr = xPath.substring(at + 1);
      xPath = xPath.substring(0, at);
    }
    // Edge slashes are trimmed and a run of slashes counts as one: "/a//b/" gives the steps "a"
    // and "b". An empty path gives one empty step, which is skipped below.
    String[] steps = xPath.replaceAll("^/+|/+$", "").split("/+");
    Element e = parent;
    for (int i = 0; i < steps.length; i++) {
      if (steps[i].length() == 0) continue;
      Element next = null;
      // Searching backward from the last child picks the most recently added element with that
      // name.
      for (Node n = e.getLastChild(); n != null && next == null; n = n.getPreviousSibling()) {
        if (n instanceof Element && n.getNodeName().equals(steps[i])) next = (Element)n;
      }
      // For a text value the final step always gets a fresh element; with an attribute an existing
      // one is reused. So "/Q/S" given twice makes two S under one Q, and "/Q@a" then "/Q@b" puts
      // both attributes on one Q.
      if (next == null || (attr == null && i == steps.length - 1)) {
        next = doc.createElement(steps[i]);
        e.appendChild(next);
      }
      e = next;
    }
    // When no step remains, e is the parent itself, and setTextContent replaces all of its
    // children with the text.
    if (attr != null) e.setAttribute(attr, value);
    else e.setTextContent(value);
  }

  public String getMessage()
    throws ProcedureException
  {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      StringWriter sw = new StringWriter();
      t.transform(new DOMSource(doc), new StreamResult(sw));
      return sw.toString();
    } catch (Exception ex) {
      throw new ProcedureException("soap", ErrorMessages.messageOf(ex));
    }
  }

  /**
   * Pushes one item for each element at repeatedXPath (the whole document when it is empty). Each
   * item has an output for every XPath of xPaths (the XPath maps to its output name), read below
   * the repeated element where the XPath starts with repeatedXPath or is relative; with
   * getAllRepeatedElements, also one output for each child element of the repeated element.
   */
  public void parseResponse(String response, Hashtable xPaths, String repeatedXPath, boolean getAllRepeatedElements)
    throws ProcedureException
  {
    Document resp = XmlServiceClient.parse(response);
    List<Element> items = XmlServiceClient.select(resp, repeatedXPath);
    // With an empty repeated path the document element is added as an item, so the whole response
    // gives a row.
    if (repeatedXPath.length() == 0) items.add(resp.getDocumentElement());
    for (Element item : items) {
      if (getAllRepeatedElements) {
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
          // Each child element becomes an output named by nameOf, holding its full text content.
          if (n instanceof Element) context.addOutput(XmlServiceClient.nameOf(n), n.getTextContent());
        }
      }
      // Hashtable key order is unspecified, so outputs within a row do not follow the order in
      // which the XPaths were added.
      for (Enumeration e = xPaths.keys(); e.hasMoreElements(); ) {
        String xPath = (String)e.nextElement();
        String value = XmlServiceClient.valueIn(item, repeatedXPath, xPath);
        // A null value adds no output under that name for this row.
        if (value != null) context.addOutput((String)xPaths.get(xPath), value);
      }
      // One row is emitted per item, after all of its outputs; with no items, no row is emitted.
      context.emitRow();
    }
  }
}
