/*
 * Its value is an AsnInteger, so an integer 2 encodes as A0 03 02 01 02.
 */
package ObraZo;

/**
 * The version of a TBSCertificate: an INTEGER inside the explicit context tag [0].
 */
class AsnVersion extends AsnExplicit
{
  public AsnVersion()
  {
    value = new AsnInteger();
  }
}
