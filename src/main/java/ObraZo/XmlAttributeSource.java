/*
 * Adapts SAX events to an XmlEventHandler. Each element start stores the attributes and element
 * name, calls the handler, and then clears the attributes, so getAttributeCount returns 0 outside
 * that call. Character data is reported under the element that started last.
 */
package ObraZo;

import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document with the JDK's SAX parser and passes each event to its handler. While
 * the handler works on an element start, the element's attributes can be read here.
 */
public class XmlAttributeSource extends DefaultHandler
{
	/**
	 * Must be set before parse, since every event calls it.
	 */
	private XmlEventHandler handler = null;
	/**
	 * Non-null only while onStartElement runs.
	 */
	private Attributes attributes = null;
	/**
	 * The local name of the last started element. It is not reset at an end tag, so text after a
	 * child's end is reported under that child.
	 */
	private String element = null;

	public void setHandler(XmlEventHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Reads the document, calling the handler for every element start, end and text.
	 * @throws ProcedureException "xml:parse" when the document is not well-formed.
	 */
	public void parse(String xml) throws ProcedureException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// The parser is namespace-aware, so localName is filled in startElement and
			// getAttributeName can return local names.
			factory.newSAXParser().parse(new InputSource(new StringReader(xml)), this);
		}
		catch (Exception ex)
		{
			// Any failure, whether I/O or parse, becomes the same coded error.
			throw new ProcedureException("xml:parse", ErrorMessages.messageOf(ex));
		}
	}

	public int getAttributeCount()
	{
		return attributes == null ? 0 : attributes.getLength();
	}

	public String getAttributeName(int index)
	{
		// Valid only during onStartElement, for indexes below getAttributeCount.
		return attributes.getLocalName(index);
	}

	public String getAttributeValue(int index)
	{
		return attributes.getValue(index);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		attributes = atts;
		element = localName;
		handler.onStartElement(uri, localName, qName, atts.getLength() > 0);
		attributes = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// The last argument is always true.
		handler.onEndElement(uri, localName, qName, true);
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		handler.onText(element, new String(ch, start, length));
	}
}
