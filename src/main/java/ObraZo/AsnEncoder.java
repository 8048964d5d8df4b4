/*
 * Each constructed value writes its parts into its own AsnEncoder, then encodeTag and the parent's
 * write copy the result up one level.
 */
package ObraZo;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes. A constructed value writes its parts here, then encodeTag wraps all that was
 * written in its tag and length.
 */
class AsnEncoder extends ByteArrayOutputStream
{
  @Override
  public void write(byte[] bytes)
  {
    // Passing to the three-argument write avoids the IOException that OutputStream declares for
    // write(byte[]).
    write(bytes, 0, bytes.length);
  }

  /**
   * Wraps everything written so far in the tag and its length.
   */
  public void encodeTag(int tag)
  {
    byte[] value = toByteArray();
    reset();
    writeValue(value, tag);
  }

  /**
   * Writes one value: tag, length, then the content.
   */
  public void writeValue(byte[] value, int tag)
  {
    write(tag);
    if(value.length < 128) { write(value.length); }
    else
    {
      // Count of length bytes: 300 has 23 leading zeros, (39 - 23) / 8 = 2, written as 82 01 2C.
      int count = (39 - Integer.numberOfLeadingZeros(value.length)) / 8;
      write(128 + count);
      for(int i = count - 1; i >= 0; i--) { write(value.length >>> (8 * i)); }
    }
    write(value);
  }

  /**
   * Writes a dotted object identifier under the tag: the first two numbers as 40 * first + second,
   * each number in base 128 with the high bit set on all bytes but its last.
   */
  public void writeObjectIdentifier(String oid, int tag) throws AsnException
  {
    String[] parts = oid.split("\\.");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for(int i = 1; i < parts.length; i++)
    {
      long value = Long.parseLong(parts[i]) + ((i == 1) ? 40 * Long.parseLong(parts[0]) : 0);
      // Starts at the highest 7-bit group: "1.2.840" gives 42, then 840 as 86 48, so the content
      // is 2A 86 48.
      for(int shift = (63 - Long.numberOfLeadingZeros(value)) / 7 * 7; shift > 0; shift -= 7)
      {
        out.write((int)(value >>> shift) & 0x7f | 0x80);
      }
      out.write((int)value & 0x7f);
    }
    writeValue(out.toByteArray(), tag);
  }
}
