/*
 * Holds the KeyPurposeId entries of an extended key usage extension, decoding them from DER and
 * encoding them back into it.
 */
package ObraZo;

import java.util.Vector;

/**
 * The KeyPurposeId list of an extended key usage extension.
 */
class ExtKeyUsageList extends Vector
{
  /**
   * Reads the purposes one after another from data (the content of the SEQUENCE).
   */
  public void decode(byte[] data)
  {
    int offset = 0;
    while(offset < data.length)
    {
      KeyPurposeId id = new KeyPurposeId();
      offset = id.decode(data, offset);
      // A purpose that fails to decode stops the loop; the purposes read before it are kept and
      // the rest are dropped.
      if(!id.decoded) { break; }
      add(id);
    }
  }

  /**
   * The SEQUENCE of the purposes.
   */
  public byte[] encode()
  {
    AsnEncoder enc = new AsnEncoder();
    for(int i = 0; i < size(); i++) { ((KeyPurposeId)get(i)).writeTo(enc); }
    // Calling encodeTag after all the purposes are written wraps them in the outer SEQUENCE.
    enc.encodeTag(0x30);
    return enc.toByteArray();
  }
}
