/*
 * Encodes a CMS ContentInfo and decodes it in stages, treating the [0] content as optional.
 */
package ObraZo;

/**
 * A CMS ContentInfo, or EncapsulatedContentInfo: the content type and the content inside the
 * explicit tag [0], left out when not present. Made with a DataTarget, it decodes a ContentInfo
 * holding CompressedData and hands the compressed octets to the target as they arrive.
 */
class ContentInfo extends AsnElement
{
  AsnObjectId contentType = new AsnObjectId();
  AsnExplicit content     = new AsnExplicit();

  public ContentInfo()
  {
    // universal, constructed SEQUENCE
    tag = 48;
  }

  public ContentInfo(DataTarget target)
  {
    this();
    // Chain for decoding: this content is a CompressedData whose own encapsulated ContentInfo
    // holds a ContentOctets that writes to the target.
    content.value = new CompressedData(target);
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();
    contentType.writeTo(enc);
    if(content.present) { content.writeTo(enc); }
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }

  @Override
  protected int decodeValue(byte[] data, int start)
  {
    int offset = contentType.decode(data, start);
    if(!contentType.decoded) { return offset; }

    // Content already decoded on an earlier call is skipped; if the next element is not the
    // content, it is marked absent and decoding goes straight to the end.
    if(content.present && !content.decoded)
    {
      if(isAbsent(content, data, offset)) { content.setPresent(false); }
      else
      {
        offset = content.decode(data, offset);
        if(!content.decoded) { return offset; }
      }
    }
    return decodeEnd(data, offset);
  }
}
