/*
 * Models a CMS SignerInfo and DER-encodes its fields in the required order under a SEQUENCE tag.
 */
package ObraZo;

/**
 * A CMS SignerInfo: version, the signer's issuer and serial number, digest algorithm, the signed
 * attributes under the implicit tag [0] when present, signature algorithm and signature.
 */
class SignerInfo extends AsnElement
{
  AsnInteger            version               = new AsnInteger();
  IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber();
  DigestAlgorithmId     digestAlgorithm       = new DigestAlgorithmId();
  AsnSet                signedAttrs           = new AsnSet();
  AsnAlgorithmId        signatureAlgorithm    = new AsnAlgorithmId();
  OctetStringValue      signature             = new OctetStringValue();

  public SignerInfo()
  {
    // context-specific, constructed [0]
    signedAttrs.tag = 160;
    // Signed attributes start absent, so writeTo leaves them out until a caller marks them
    // present.
    signedAttrs.setPresent(false);
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // The content is built in its own encoder so the SEQUENCE tag can be applied to the complete
    // field bytes before they are copied out.
    AsnEncoder enc = new AsnEncoder();
    version.writeTo(enc);
    issuerAndSerialNumber.writeTo(enc);
    digestAlgorithm.writeTo(enc);
    // The [0] tag set in the constructor makes the attributes appear as an implicitly tagged SET.
    if(signedAttrs.present) { signedAttrs.writeTo(enc); }
    signatureAlgorithm.writeTo(enc);
    signature.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }
}
