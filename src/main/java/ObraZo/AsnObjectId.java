/*
 * Lets the base class decode the identifier into oid, copies it to value, and writes value back
 * out as dotted text.
 */
package ObraZo;

/**
 * An object identifier part of the CMS structures, set and read as value.
 */
class AsnObjectId extends ObjectIdentifierValue
{
  String value = null;

  @Override
  public void writeTo(AsnEncoder encoder) throws AsnException
  {
    encoder.writeObjectIdentifier(value, tag);
  }

  @Override
  protected void parseValue()
  {
    super.parseValue();
    value = oid;
  }
}
