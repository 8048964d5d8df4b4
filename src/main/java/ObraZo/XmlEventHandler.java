package ObraZo;

/**
 * The callbacks an XmlAttributeSource makes while it reads a document.
 */
public interface XmlEventHandler
{
	/** An element starts; its attributes are the source's current attributes. */
	void onStartElement(String uri, String localName, String qName, boolean hasAttributes);

	/** An element ends. */
	void onEndElement(String uri, String localName, String qName, boolean hasEnded);

	/** Character data; elementName is the element that started last. */
	void onText(String elementName, String text);
}
