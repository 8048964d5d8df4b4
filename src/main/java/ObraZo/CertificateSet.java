/*
 * An ASN.1 set of certificates that differs from a plain set only in the tag the constructor
 * fixes.
 */
package ObraZo;

/**
 * The certificates of a SignedData, a SET under the implicit tag [0].
 */
class CertificateSet extends AsnSet
{
  public CertificateSet()
  {
    // context-specific, constructed [0]
    tag = 160;
  }
}
