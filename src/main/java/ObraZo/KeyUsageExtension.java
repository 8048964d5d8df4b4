/*
 * Turns the key usage BIT STRING into a byte array and back, reading with DerReader and writing
 * with AsnEncoder.
 */
package ObraZo;

/**
 * The key usage extension: a BIT STRING whose bytes (after the unused-bits count) are bits, read
 * into and written from bits in reverse byte order, so that bits holds the big-endian number
 * CertificateEntry uses (bits 0-7 of the BIT STRING in its low byte).
 */
class KeyUsageExtension
{
  byte[] bits = new byte[0];

  public void decode(byte[] data)
  {
    byte[] content = new DerReader(data).readValue();
    // Byte 0 of the content is the unused-bits count and is dropped: content [07, 80, 01] gives
    // bits [01, 80].
    bits = new byte[content.length - 1];
    for (int i = 1; i < content.length; i++)
      bits[content.length - 1 - i] = content[i];
  }

  public byte[] encode()
  {
    AsnEncoder enc = new AsnEncoder();
    // DER drops trailing zero bytes and counts the zero bits that end the last byte as unused.
    int count = bits.length;
    // The zero bytes at the front of bits are the BIT STRING's trailing bytes: bits [00, 80] keeps
    // count 1, and content becomes [07, 80] because 0x80 ends in seven zero bits.
    while (count > 0 && bits[bits.length - count] == 0)
      count--;
    byte[] content = new byte[count + 1];
    for (int i = 1; i <= count; i++)
      content[i] = bits[bits.length - i];
    content[0] = (byte)((count == 0) ? 0 : Integer.numberOfTrailingZeros(content[count] & 0xff));
    enc.writeValue(content, 3);
    return enc.toByteArray();
  }
}
