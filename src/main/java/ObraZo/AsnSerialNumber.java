/*
 * Keeps the serial number's raw bytes under the INTEGER tag.
 */
package ObraZo;

/**
 * The serialNumber INTEGER of a certificate, kept as its content bytes.
 */
class AsnSerialNumber extends AsnPrimitive
{
  public AsnSerialNumber()
  {
    // universal INTEGER
    tag = 2;
  }
}
