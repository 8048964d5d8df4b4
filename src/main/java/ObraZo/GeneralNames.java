/*
 * Decodes and encodes the subjectAltName list, tagging each name as context-specific: 0x80 plus
 * its type number.
 */
package ObraZo;

import java.util.Vector;

/**
 * The GeneralName list of a subjectAltName extension.
 */
class GeneralNames extends Vector
{
  /**
   * Reads the SEQUENCE of names.
   */
  public void decode(byte[] data)
  {
    // The outer reader strips the SEQUENCE, so the inner one walks the names inside it.
    DerReader reader = new DerReader(new DerReader(data).readValue());
    while(reader.hasMore())
    {
      byte[] value = reader.readValue();
      // The low five bits of the tag carry the type number, such as 2 from tag 0x82.
      add(new GeneralName(reader.tag & 0x1f, value));
    }
  }

  public byte[] encode()
  {
    AsnEncoder enc = new AsnEncoder();
    try
    {
      for(int i = 0; i < size(); i++)
      {
        GeneralName name = (GeneralName)get(i);
        enc.writeValue(name.getData(), 0x80 | name.type);
      }
    }
    catch(Exception e)
    {
      // Any failure turning a name into bytes aborts the whole encoding with code 446.
      throw new AsnException(446, "Invalid subject alternative name: " + ErrorMessages.messageOf(e));
    }
    enc.encodeTag(0x30);
    return enc.toByteArray();
  }
}
