/*
 * Wraps a single inner element, encoding it first and adding the context header around it.
 */
package ObraZo;

/**
 * A value inside an explicit context tag, [0] unless set otherwise.
 */
class AsnExplicit extends AsnElement
{
  AsnElement value = null;

  public AsnExplicit()
  {
    // context-specific, constructed [0]
    tag = 160;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();
    // value has no default, so it must be set before writeTo or decode.
    value.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }

  @Override
  protected int decodeValue(byte[] data, int start)
  {
    int offset = value.decode(data, start);
    if(!value.decoded) { return offset; }
    return decodeEnd(data, offset);
  }
}
