package ObraZo;

/**
 * Encodes as a sequence of three values (header, body, trailer), always in that order, both when
 * writing and when reading.
 */
class EncodedSequence extends Asn1Element{
  Asn1Value header = new Asn1Value();
  Asn1Value body = new Asn1Value();
  Asn1Value trailer = new Asn1Value();
  public EncodedSequence(){
    // 48 is the DER tag byte 0x30 for a constructed SEQUENCE.
    tag = 48;
  }
  @Override
  public void writeTo(EncodingBuffer s) throws EncodingException{
    // The three parts go into a scratch buffer first, so their total length is known when the tag
    // and length are wrapped around them.
    EncodingBuffer ms = new EncodingBuffer();
    header.writeTo(ms);
    body.writeTo(ms);
    trailer.writeTo(ms);
    ms.wrapWithTag(tag);
    s.write(ms.toByteArray());
  }
  @Override
  protected int readFrom(byte[] b, int pos){
    // Parsing stops at the first part that fails. The returned position is wherever that failing
    // parse left it.
    pos = header.parse(b, pos);
    if(header.success){
      pos = body.parse(b, pos);
      if(body.success){
        pos = trailer.parse(b, pos);
        if(trailer.success)
          pos = readRemainder(b, pos);
      }
    }
    return pos;
  }
}
