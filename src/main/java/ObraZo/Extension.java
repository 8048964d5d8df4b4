/*
 * Holds one certificate extension as plain fields. setValue can replace the value while the OID
 * stays fixed.
 */
package ObraZo;

/**
 * A certificate extension: its object identifier, the DER value inside its OCTET STRING, and
 * whether it is critical.
 */
class Extension
{
  private String oid;
  private byte[] value;
  private boolean critical;

  public Extension(String oid, byte[] value, boolean critical)
  {
    this.oid = oid;
    this.value = value;
    this.critical = critical;
  }

  public String getOid()
  {
    return oid;
  }

  public byte[] getValue()
  {
    return value;
  }

  public void setValue(byte[] value)
  {
    this.value = value;
  }
}
