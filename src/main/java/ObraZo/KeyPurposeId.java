package ObraZo;

/**
 * An extended key usage purpose: its object identifier as dotted text in value.
 */
class KeyPurposeId extends ObjectIdentifierValue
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
