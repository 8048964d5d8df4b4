package ObraZo;

/**
 * The key usage extension: a BIT STRING whose bytes (after the unused-bits count) are bits.
 */
class KeyUsageExtension
{
  byte[] bits = new byte[0];

  public void decode(byte[] data)
  {
    byte[] content = new DerReader(data).readValue();
    bits = Base64.copyRange(content, 1, content.length - 1);
  }

  public byte[] encode()
  {
    AsnEncoder enc = new AsnEncoder();
    byte[] content = new byte[bits.length + 1];
    System.arraycopy(bits, 0, content, 1, bits.length);
    enc.writeValue(content, 3);
    return enc.toByteArray();
  }
}
