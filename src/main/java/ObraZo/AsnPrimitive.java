/*
 * Copies the content once all of it is in one buffer, then calls parseValue.
 */
package ObraZo;

/**
 * A DER value kept as its content bytes: data holds the length bytes of content, and parseValue
 * lets a subclass read them once they all arrived. Any tag is taken when decoding.
 */
class AsnPrimitive extends AsnElement
{
  byte[] data = new byte[0];

  @Override
  public void writeTo(AsnEncoder encoder) throws AsnException
  {
    encoder.writeValue(data, tag);
  }

  /**
   * Reads the decoded content; the plain value only keeps the bytes.
   */
  protected void parseValue()
  {
  }

  @Override
  protected int decodeValue(byte[] bytes, int start)
  {
    // With too few bytes nothing is taken, so the caller retries with more data; an indefinite
    // length gives empty data and then expects two zero octets.
    if(bytes.length - start < length) { return start; }
    data = new byte[length];
    System.arraycopy(bytes, start, data, 0, length);
    parseValue();
    return decodeEnd(bytes, start + length);
  }
}
