/*
 * Encodes a DigestInfo SEQUENCE: the algorithm identifier, then the digest OCTET STRING, in that
 * order.
 */
package ObraZo;

/**
 * The DigestInfo that RSA PKCS#1 v1.5 signs: the digest algorithm and the digest.
 */
class DigestInfo extends AsnElement
{
  AsnAlgorithmId   digestAlgorithm = new AsnAlgorithmId();
  OctetStringValue digest          = new OctetStringValue();

  public DigestInfo()
  {
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // Fields are encoded separately, wrapped by encodeTag, then written as one value.
    AsnEncoder enc = new AsnEncoder();
    digestAlgorithm.writeTo(enc);
    digest.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }
}
