package ObraZo;

/**
 * The version of a TBSCertificate: an INTEGER inside the explicit context tag [0].
 */
class AsnVersion extends AsnElement
{
  AsnPrimitive number = new AsnPrimitive();

  public AsnVersion()
  {
    number.tag = 2;
    // context-specific, constructed [0]
    tag = 160;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();
    number.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }

  @Override
  protected int decodeValue(byte[] data, int start)
  {
    int offset = number.decode(data, start);
    if(!number.decoded) { return offset; }
    return decodeEnd(data, offset);
  }
}
