/*
 * Encodes a CMS attribute: type OID, then value SET.
 */
package ObraZo;

/**
 * A CMS attribute: its type and the SET of its values.
 */
class CmsAttribute extends AsnElement
{
  AsnObjectId type   = new AsnObjectId();
  AsnSet      values = new AsnSet();

  public CmsAttribute()
  {
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // Type then values are encoded separately, wrapped by encodeTag, then written as one value.
    AsnEncoder enc = new AsnEncoder();
    type.writeTo(enc);
    values.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }
}
