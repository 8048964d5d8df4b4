/*
 * Models the leading fields of an X.509 TBSCertificate sequence. Decoding reads them in their
 * order within the sequence and stops early at the first one that fails. Encoding writes the four
 * fields into a fresh encoder, encodes the sequence tag there, and copies the result into the
 * outer encoder.
 */
package ObraZo;

/**
 * The TBSCertificate of a parsed certificate, read as far as its issuer.
 */
class TbsCertificate extends AsnElement
{
  AsnVersion      version      = new AsnVersion();
  AsnSerialNumber serialNumber = new AsnSerialNumber();
  AsnAlgorithmId  signature    = new AsnAlgorithmId();
  AsnPrimitive    issuer       = new AsnPrimitive();

  public TbsCertificate()
  {
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();
    version.writeTo(enc);
    serialNumber.writeTo(enc);
    signature.writeTo(enc);
    issuer.writeTo(enc);
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }

  @Override
  protected int decodeValue(byte[] data, int start)
  {
    int offset = version.decode(data, start);
    // Each field's decoded flag gates the next field, so a failure returns the offset where
    // reading stopped.
    if(!version.decoded) { return offset; }

    offset = serialNumber.decode(data, offset);
    if(!serialNumber.decoded) { return offset; }

    offset = signature.decode(data, offset);
    if(!signature.decoded) { return offset; }

    offset = issuer.decode(data, offset);
    if(!issuer.decoded) { return offset; }

    // All four fields have been read, and decodeEnd finishes the sequence from where the issuer
    // ended.
    return decodeEnd(data, offset);
  }
}
