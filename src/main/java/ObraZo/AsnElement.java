/*
 * Base of the DER classes: writeTo builds the bytes, while decode reads the header once and then
 * hands the content to decodeValue. Subclasses override decodeValue to decode their parts, and it
 * ends with decodeEnd. consumed and callStart let remaining count content bytes across calls, so
 * one value can be fed in several buffers.
 */
package ObraZo;

/**
 * A DER value made of parts. Encoding writes the parts into a scratch AsnEncoder and wraps them in
 * tag and length. Decoding streams: decode returns where it stopped and keeps its place, and sets
 * decoded only when the whole value was there, so a caller can hand in the rest later.
 */
abstract class AsnElement
{
  int     tag        = 0;
  boolean decoded    = false;
  /** Content length; -1 until the tag and length were read. */
  int     length     = -1;
  boolean indefinite = false;
  /** False for an optional part left out of the encoding. */
  boolean present    = true;

  private int consumed  = 0;   // content bytes taken by earlier calls
  private int callStart = 0;   // where the content of this call began

  public abstract void writeTo(AsnEncoder encoder) throws AsnException;

  /**
   * The DER bytes of this value.
   */
  public byte[] encode() throws AsnException
  {
    AsnEncoder encoder = new AsnEncoder();
    writeTo(encoder);
    return encoder.toByteArray();
  }

  public void setPresent(boolean present)
  {
    this.present = present;
  }

  /**
   * Decodes the parts from data at start; returns the offset where it stopped. A value that reads
   * no parts skips its content.
   */
  protected int decodeValue(byte[] data, int start)
  {
    return decodeEnd(data, start);
  }

  public int decode(byte[] data, int offset)
  {
    // A finished value returns the offset untouched, which lets a parent re-run decoding over
    // parts already done.
    if(decoded) { return offset; }
    if(length < 0)
    {
      int start = readHeader(data, offset);
      // An incomplete header consumes nothing; the caller hands the same bytes again with more.
      if(length < 0) { return offset; }
      offset = start;
    }
    callStart = offset;
    int end = decodeValue(data, offset);
    consumed += end - offset;
    return end;
  }

  /**
   * True when an optional part is missing: it has not begun, and the content ends at offset.
   */
  protected boolean isAbsent(AsnElement part, byte[] data, int offset)
  {
    if(part.length >= 0) { return false; }
    if(indefinite) { return data.length - offset >= 2 && data[offset] == 0 && data[offset + 1] == 0; }
    return remaining(offset) <= 0;
  }

  /**
   * Content bytes after offset, for a definite length.
   */
  protected int remaining(int offset)
  {
    // Example: length 10, 6 bytes taken by earlier calls, this call began at 0 and is now at 3, so
    // 10 - 6 - 3 = 1 byte remains.
    return length - consumed - (offset - callStart);
  }

  /**
   * Closes the value after its parts: skips the content no part read, or reads the end-of-contents
   * octets of an indefinite length.
   */
  protected int decodeEnd(byte[] data, int offset)
  {
    int rest = indefinite ? 2 : remaining(offset);
    // On short data an indefinite value waits at offset for its two zero octets, while a definite
    // one takes all that is there, which decode then counts as consumed.
    if(data.length - offset < rest) { return indefinite ? offset : data.length; }
    decoded = true;
    return offset + rest;
  }

  private int readHeader(byte[] data, int offset)
  {
    if(data.length - offset < 2) { return offset; }
    int first = data[offset + 1] & 0xff;
    // Length byte 0x82 means two length bytes follow, so 82 01 2C gives 300; 0x80 alone is the
    // indefinite form, with length 0.
    int count = (first < 128) ? 0 : first & 0x7f;
    if(data.length - offset < 2 + count) { return offset; }
    int len = (first < 128) ? first : 0;
    for(int i = 0; i < count; i++) { len = (len << 8) | (data[offset + 2 + i] & 0xff); }
    tag = data[offset] & 0xff;
    indefinite = (first == 128);
    length = len;
    return offset + 2 + count;
  }
}
