/*
 * Encodes and decodes one tagged element made of three primitives in a fixed order: header, then
 * body, then trailer. Writing buffers all three before adding the tag, and decoding stops at the
 * first part that fails.
 */
package ObraZo;

class EncodedSequence extends AsnElement{
  AsnPrimitive header = new AsnPrimitive();
  AsnPrimitive body = new AsnPrimitive();
  AsnPrimitive trailer = new AsnPrimitive();
  public EncodedSequence(){
    tag = 48;
  }
  @Override
  public void writeTo(AsnEncoder s) throws AsnException{
    AsnEncoder ms = new AsnEncoder();
    header.writeTo(ms);
    body.writeTo(ms);
    trailer.writeTo(ms);
    ms.encodeTag(tag);
    s.write(ms.toByteArray());
  }
  @Override
  protected int decodeValue(byte[] b, int pos){
    // Each later part is decoded only if the part before it succeeded, and decodeEnd runs only
    // after all three parts decode.
    pos = header.decode(b, pos);
    if(header.decoded){
      pos = body.decode(b, pos);
      if(body.decoded){
        pos = trailer.decode(b, pos);
        if(trailer.decoded)
          pos = decodeEnd(b, pos);
      }
    }
    return pos;
  }
}
