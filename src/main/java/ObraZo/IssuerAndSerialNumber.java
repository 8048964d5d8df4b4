/*
 * Encodes the issuer and serial number as one SEQUENCE. Both are written into a scratch encoder,
 * wrapped with tag 48, then copied into the caller's encoder.
 */
package ObraZo;

/**
 * Names a certificate by the DER of its issuer and its serial number.
 */
class IssuerAndSerialNumber extends AsnElement
{
  AsnPrimitive    issuer       = new AsnPrimitive();
  AsnSerialNumber serialNumber = new AsnSerialNumber();

  public IssuerAndSerialNumber()
  {
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // A separate encoder is used so the tag wraps only these two values.
    AsnEncoder enc = new AsnEncoder();
    issuer.writeTo(enc);
    serialNumber.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }
}
