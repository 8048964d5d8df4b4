/*
 * Pairs an AsnObjectId with an AsnPrimitive inside a SEQUENCE, writing both in order and decoding
 * them one after the other.
 */
package ObraZo;

/**
 * An AlgorithmIdentifier: the algorithm's object identifier and its optional parameters, NULL
 * unless decoding found other ones or none.
 */
class AsnAlgorithmId extends AsnElement
{
  AsnObjectId  algorithm  = new AsnObjectId();
  AsnPrimitive parameters = new AsnPrimitive();

  public AsnAlgorithmId()
  {
    // universal NULL
    parameters.tag = 5;
    // universal, constructed SEQUENCE
    tag = 48;
  }

  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    AsnEncoder enc = new AsnEncoder();
    algorithm.writeTo(enc);
    // Parameters marked absent are left out, so a value decoded without them encodes the same way.
    if(parameters.present) { parameters.writeTo(enc); }
    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }

  @Override
  protected int decodeValue(byte[] data, int start)
  {
    int offset = algorithm.decode(data, start);
    if(!algorithm.decoded) { return offset; }

    // A later call skips the finished algorithm, whose decode returns at once; once parameters are
    // found absent, present is false and this check is not repeated.
    if(parameters.present && !parameters.decoded)
    {
      if(isAbsent(parameters, data, offset)) { parameters.setPresent(false); }
      else
      {
        offset = parameters.decode(data, offset);
        if(!parameters.decoded) { return offset; }
      }
    }
    return decodeEnd(data, offset);
  }
}
