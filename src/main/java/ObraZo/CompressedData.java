/*
 * Encodes and decodes a CMS CompressedData SEQUENCE whose encapsulated octets stream to a
 * DataTarget instead of being stored.
 */
package ObraZo;

/**
 * A CMS CompressedData: version, compression algorithm and the encapsulated content, whose
 * octets go to the target as they are decoded.
 */
class CompressedData extends AsnElement
{
  AsnInteger     version              = new AsnInteger();
  AsnAlgorithmId compressionAlgorithm = new AsnAlgorithmId();
  ContentInfo    encapContentInfo     = new ContentInfo();

  public CompressedData(DataTarget target)
  {
    // Wiring the content element here is what sends the compressed octets to the target during
    // decoding.
    encapContentInfo.content.value = new ContentOctets(target);
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();
    version.writeTo(enc);
    compressionAlgorithm.writeTo(enc);
    encapContentInfo.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }

  @Override
  protected int decodeValue(byte[] data, int start)
  {
    // Fields are decoded in order; the first one not fully decoded stops the call and returns the
    // offset reached, so decodeEnd runs only after all three.
    int offset = version.decode(data, start);
    if(!version.decoded) { return offset; }

    offset = compressionAlgorithm.decode(data, offset);
    if(!compressionAlgorithm.decoded) { return offset; }

    offset = encapContentInfo.decode(data, offset);
    if(!encapContentInfo.decoded) { return offset; }

    return decodeEnd(data, offset);
  }
}
