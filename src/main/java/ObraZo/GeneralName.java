/*
 * Converts one subjectAltName entry between its DER content and text. IP addresses go through
 * InetAddress, while email, DNS and URI names are plain strings.
 */
package ObraZo;

import java.net.InetAddress;

/**
 * One name of a subjectAltName: its context tag number (1 email, 2 DNS, 6 URI, 7 IP address) and
 * its text; the value is null for the other kinds.
 */
class GeneralName
{
  int type = 2;
  String value = null;

  public GeneralName(int type, String value)
  {
    this.type = type;
    this.value = value;
  }

  /**
   * The name from its DER content under the tag number.
   */
  public GeneralName(int type, byte[] data)
  {
    this.type = type;
    try
    {
      // Four bytes give dotted IPv4 text and sixteen give IPv6 text. Any failure while decoding
      // lands in the catch and leaves value null.
      if(type == 7) { value = InetAddress.getByAddress(data).getHostAddress(); }
      else if(type == 1 || type == 2 || type == 6) { value = BytesUtil.bytesToString(data, 0, data.length); }
    }
    catch(Exception e) { value = null; }
  }

  /**
   * The DER content of the name.
   */
  public byte[] getData() throws Exception
  {
    // For type 7, getByName turns the text back into address bytes, and it may look the name up
    // when value is a host name. Other types use the text's bytes.
    return (type == 7) ? InetAddress.getByName(value).getAddress() : BytesUtil.toBytes(value);
  }
}
