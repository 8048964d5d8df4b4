/*
 * Models a CMS SignedData and DER-encodes its fields in order under one SEQUENCE tag.
 */
package ObraZo;

/**
 * A CMS SignedData: version, digest algorithms, the encapsulated content, the certificates when
 * present, and the signer infos.
 */
class SignedData extends AsnElement
{
  AsnInteger     version          = new AsnInteger();
  AsnSet         digestAlgorithms = new AsnSet();
  ContentInfo    encapContentInfo = new ContentInfo();
  CertificateSet certificates     = new CertificateSet();
  AsnSet         signerInfos      = new AsnSet();

  public SignedData()
  {
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // Children go into a separate encoder first so the whole content is collected before encodeTag
    // applies the SEQUENCE tag. The result is then copied into the caller's encoder.
    AsnEncoder enc = new AsnEncoder();
    version.writeTo(enc);
    digestAlgorithms.writeTo(enc);
    encapContentInfo.writeTo(enc);
    // The certificate set is optional, so an absent set adds no bytes at all.
    if(certificates.present) { certificates.writeTo(enc); }
    signerInfos.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }
}
