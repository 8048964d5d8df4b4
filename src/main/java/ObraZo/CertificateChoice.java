/*
 * Writes one certificate of a set by passing its stored encoded bytes to the encoder unchanged;
 * certificate must be set first.
 */
package ObraZo;

/**
 * A certificate of a CertificateSet, written as the DER it was parsed from.
 */
class CertificateChoice extends AsnElement
{
  CertInfo certificate = null;

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    asn1enc.write(certificate.encoded);
  }
}
