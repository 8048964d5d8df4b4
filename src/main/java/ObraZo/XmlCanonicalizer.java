/*
 * Builds the SignedInfo text in one StringBuilder. writeElement must come first, because it fixes
 * the prefix that later references use and the closing tag. appendReference then adds each
 * reference, and getResult adds the closing tag without changing the builder, so it can be called
 * again.
 */
package ObraZo;

import java.util.Iterator;
import java.util.Properties;

/**
 * Writes the canonical text of a SignedInfo element: its canonicalization method and the
 * references it signs.
 */
class XmlCanonicalizer
{
  /**
   * Each entry becomes an xmlns attribute, written after the one for ns.
   */
  private Properties settings = new Properties();
  private StringBuilder text = new StringBuilder();
  private String prefix = "";
  private String closing = "";

  /** The namespace declarations (prefix to URI) the element declares. */
  public void setSettings(Properties settings)
  {
    this.settings = settings;
  }

  /**
   * Opens the element prefix:name, declaring ns when it is not empty, with its canonicalization
   * method: inclusive or exclusive C14N, with or without comments.
   */
  public void writeElement(String prefix, String name, boolean inclusive, boolean comments, String ns)
  {
    // A null or empty prefix gives unprefixed names, while "ds" puts "ds:" before every tag.
    this.prefix = (prefix == null || prefix.length() == 0) ? "" : prefix + ":";
    text.append("<" + this.prefix + name);
    if (ns.length() > 0)
      text.append(" xmlns" + (this.prefix.length() > 0 ? ":" + prefix : "") + "=\"" + ns + "\"");
    for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext(); )
    {
      String key = (String)it.next();
      // An empty key declares the default namespace.
      text.append(" xmlns" + (key.length() > 0 ? ":" + key : "") + "=\"" + settings.getProperty(key) + "\"");
    }
    // Chooses one of the four C14N algorithm identifiers, where the comments form differs only by
    // its suffix.
    String method = inclusive ? "http://www.w3.org/TR/2001/REC-xml-c14n-20010315" + (comments ? "#WithComments" : "")
      : "http://www.w3.org/2001/10/xml-exc-c14n#" + (comments ? "WithComments" : "");
    text.append("><" + this.prefix + "CanonicalizationMethod Algorithm=\"" + method + "\"></" + this.prefix + "CanonicalizationMethod>");
    closing = "</" + this.prefix + name + ">";
  }

  /**
   * Adds a reference to the content: the base64 SHA-1 digest of its UTF-8 text, after its
   * DigestMethod when withMethod is set.
   */
  public void appendReference(String content, boolean withMethod)
  {
    // The digest is taken over the content's UTF-8 bytes and Base64-encoded as text for
    // DigestValue.
    String digest = Base64.toText(Base64.encode(DigestUtil.hash("SHA-1", BytesUtil.toBytes(content)), false));
    text.append("<" + prefix + "Reference>");
    if (withMethod)
      text.append("<" + prefix + "DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha1\"></" + prefix + "DigestMethod>");
    text.append("<" + prefix + "DigestValue>" + digest + "</" + prefix + "DigestValue></" + prefix + "Reference>");
  }

  /** The element written so far, closed. */
  public String getResult()
  {
    // The builder never holds the closing tag, so more references may still follow.
    return text + closing;
  }
}
