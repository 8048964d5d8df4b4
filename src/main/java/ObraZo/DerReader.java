/*
 * Steps through consecutive DER values in one byte array, keeping the offset and the last tag
 * between calls.
 */
package ObraZo;

/**
 * Reads DER values one after another from bytes.
 */
class DerReader
{
  private byte[] data;
  private int offset = 0;
  /** The tag of the value readValue returned last. */
  int tag = 0;

  public DerReader(byte[] data)
  {
    this.data = data;
  }

  public boolean hasMore()
  {
    return offset < data.length;
  }

  /**
   * The content of the next value, without its tag and length.
   * @throws AsnException 446 when the value is cut off.
   */
  public byte[] readValue() throws AsnException
  {
    AsnPrimitive value = new AsnPrimitive();
    // The offset advances past the whole value; call only while hasMore is true.
    offset = value.decode(data, offset);
    if(!value.decoded) { throw new AsnException(446, "Error decoding."); }
    tag = value.tag;
    return value.data;
  }
}
