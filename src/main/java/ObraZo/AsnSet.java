/*
 * Encodes its items one after the other inside a SET; decoding skips the content, since no
 * decodeValue here fills items.
 */
package ObraZo;

import java.util.ArrayList;

/**
 * A SET OF values, written in the order they were added.
 */
class AsnSet extends AsnElement
{
  ArrayList<AsnElement> items = new ArrayList<AsnElement>();

  public AsnSet()
  {
    // universal, constructed SET
    tag = 49;
  }

  public void add(AsnElement item)
  {
    items.add(item);
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // The scratch encoder lets encodeTag measure all items together.
    AsnEncoder enc = new AsnEncoder();
    for(AsnElement item : items) { item.writeTo(enc); }
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }
}
