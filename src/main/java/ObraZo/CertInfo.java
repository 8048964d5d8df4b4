package ObraZo;

class CertInfo extends AsnElement
{
  AsnVersion       versionPart   = null;
  AsnSerialNumber   serialPart    = null;

  AsnAlgorithmId         algorithmPart = null;

  /** The DER of a parsed certificate, and its TBSCertificate. */
  byte[]         encoded        = null;
  TbsCertificate tbsCertificate = null;

  public CertInfo()
  {
    this.versionPart = new AsnVersion();
    this.serialPart  = new AsnSerialNumber();

    this.algorithmPart = new AsnAlgorithmId();

    // universal, constructed SEQUENCE
    tag = 48;
  }


  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();

    this.versionPart.writeTo(enc);
    this.serialPart.writeTo(enc);
    this.algorithmPart.writeTo(enc);

    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }


  /**
   * Reads a DER certificate: keeps its bytes and decodes its TBSCertificate.
   */
  public void parse(byte[] der) throws AsnException
  {
    AsnPrimitive certificate = new AsnPrimitive();
    certificate.decode(der, 0);
    TbsCertificate tbs = new TbsCertificate();
    tbs.decode(certificate.data, 0);
    if(!tbs.decoded) { throw new AsnException(446, "Error decoding certificate."); }
    this.encoded = der;
    this.tbsCertificate = tbs;
  }


  @Override
  protected int decodeValue(byte[] data, int start)
  {
    int offset = this.versionPart.decode(data, start);
    if(!this.versionPart.decoded) { return offset; }

    offset = this.serialPart.decode(data,offset);
    if(!this.serialPart.decoded) { return offset; }

    offset = this.algorithmPart.decode(data,offset);
    if(!this.algorithmPart.decoded) { return offset; }

    return decodeEnd(data,offset);
  }

  
}
