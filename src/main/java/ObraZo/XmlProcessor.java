/*
 * Runs a namespace-aware SAX parse of the input, keeping a stack of open elements and their
 * attributes in currentPath. Character data is gathered in text and flushed, escaped, before any
 * start tag, end tag, comment, processing instruction or document end, so emitted items keep
 * document order. Every item goes through emit, which passes it to writeEntry only in mode 2, so
 * other modes just track the path. Subclasses supply writeEntry and may override startElement or
 * closeDocument to change what is written.
 */
package ObraZo;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads the XML document of its input with the JDK's parser, calls startElement for each element
 * and, in processing mode 2, emits the document again item by item through writeEntry: 1 a start
 * tag, 2 an end tag, 3 text, 4 a comment or processing instruction (0 is left to subclasses for
 * the text they insert).
 */
abstract class XmlProcessor extends ComponentBase
{
  /**
   * The stack of open elements. Its top gives the current element's attributes to startElement,
   * collectAttributes and lookupValue.
   */
  private PathMatcher currentPath = new PathMatcher();
  /**
   * emit reads this on every item, so a change takes effect in the middle of a document.
   */
  private int processingMode = 0;
  private int progress = 0;
  private long bytesProcessed = 0;
  /** Text read and not emitted yet: the parser hands it over in pieces. */
  private StringBuilder text = new StringBuilder();

  public XmlProcessor(Object owner, Object syncObject)
  {
    super(syncObject);
  }

  /**
   * Receives each item of the document as processing emits it.
   */
  protected abstract void writeEntry(int itemType, String value);

  public void setTargetPath(String path)
  {
    currentPath.setTarget(path);
  }

  public PathMatcher getCurrentPath()
  {
    return currentPath;
  }

  /** The depth of the current element: 1 for the document element. */
  public int getDepth()
  {
    return currentPath.depth();
  }

  /** 2 emits the document through writeEntry while reading it; other modes only read. */
  public void setProcessingMode(int mode)
  {
    processingMode = mode;
  }

  /** The percentage done. */
  public void setProgress(int percent, int unused)
  {
    progress = percent;
  }

  /** Counts bytes processed. */
  public void addProgress(long bytes, int unused)
  {
    bytesProcessed += bytes;
  }

  protected void logInfo(String message)
  {
    logger.info(message);
  }

  protected void logDebug(String message)
  {
    log(message);
  }

  public String formatMessage(String pattern, String arg)
  {
    return format(pattern, arg);
  }

  public String formatPair(String pattern, String arg0, String arg1)
  {
    return format(pattern, arg0, arg1);
  }

  /** Adds the names of the current element's attributes. */
  public void collectAttributes(NameList names)
  {
    // Uses the qualified names as written, which include xmlns declarations because namespace
    // prefixes are reported.
    Attributes atts = currentPath.current();
    for (int i = 0; i < atts.getLength(); i++)
      names.add(atts.getQName(i));
  }

  /** The value of an attribute of the current element, or with inScope of an enclosing one. */
  public String lookupValue(String name, boolean inScope)
  {
    return currentPath.lookup(name, inScope);
  }

  /**
   * Reads the whole input document, unless the input is switched off.
   */
  public void process()
  {
    ProcessorInput input = getInput();
    // Without an active input nothing is parsed and writeEntry is never called.
    if (input == null || !input.isActive())
      return;
    DefaultHandler2 handler = new DefaultHandler2()
    {
      public void startElement(String uri, String localName, String qName, Attributes atts)
      {
        // Text before this tag is emitted first so that it comes before the tag.
        flushText();
        // The element is pushed before startElement runs, so currentPath.current() inside it gives
        // these attributes.
        currentPath.push(qName, atts);
        // The prefix is the part of qName before ':', or empty when there is none.
        XmlProcessor.this.startElement(2, qName, uri, localName, qName.contains(":") ? qName.substring(0, qName.indexOf(':')) : "");
      }

      public void endElement(String uri, String localName, String qName)
      {
        flushText();
        // The end tag is emitted while the element is still on the stack, and the pop comes after,
        // so getDepth still counts the element during writeEntry.
        emit(2, "</" + qName + ">");
        currentPath.pop();
      }

      public void characters(char[] ch, int start, int length)
      {
        // SAX may split one run of text across several calls, so the pieces are only collected
        // here.
        text.append(ch, start, length);
      }

      public void comment(char[] ch, int start, int length)
      {
        flushText();
        emit(4, "<!--" + new String(ch, start, length) + "-->");
      }

      public void processingInstruction(String target, String data)
      {
        flushText();
        // A separating space is added only when there is data, giving <?t?> or <?t d?>.
        emit(4, "<?" + target + (data.length() > 0 ? " " + data : "") + "?>");
      }

      public void endDocument()
      {
        // Goes through the overridable closeDocument, which in this class only flushes trailing
        // text.
        closeDocument();
      }
    };
    try
    {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      // Makes SAX report xmlns declarations as attributes, so re-emitted start tags keep them.
      factory.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
      SAXParser parser = factory.newSAXParser();
      // Without the lexical handler, comment would never be called.
      parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
      parser.parse(input.open(), handler);
    }
    catch (ErrorMessages e)
    {
      // Coded errors pass through unchanged, and every other failure is wrapped.
      throw e;
    }
    catch (Exception e)
    {
      throw new SmimeException(e);
    }
  }

  /**
   * Emits the start tag of the current element with its attributes.
   */
  protected void startElement(int callerType, String name, String ns, String localName, String prefix)
  {
    Attributes atts = currentPath.current();
    String tag = "<" + name;
    for (int i = 0; i < atts.getLength(); i++)
      tag += " " + atts.getQName(i) + "=\"" + escape(atts.getValue(i)).replace("\"", "&quot;") + "\"";
    emit(1, tag + ">");
  }

  /**
   * Emits the text still held when the document ends.
   */
  protected void closeDocument()
  {
    flushText();
  }

  private void flushText()
  {
    if (text.length() > 0)
      emit(3, escape(text.toString()));
    // setLength(0) reuses the builder for the next run of text.
    text.setLength(0);
  }

  private void emit(int itemType, String value)
  {
    if (processingMode == 2)
      writeEntry(itemType, value);
  }

  private static String escape(String value)
  {
    // & is replaced first so that the & of the entities added after it isn't escaped again.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
