/*
 * Turns an int into two's-complement content and back.
 */
package ObraZo;

import java.math.BigInteger;

/**
 * A small INTEGER, such as a version number.
 */
class AsnInteger extends AsnPrimitive
{
  int value = 0;

  public AsnInteger()
  {
    // universal INTEGER
    tag = 2;
  }

  @Override
  public void writeTo(AsnEncoder encoder) throws AsnException
  {
    // For example 2 gives 02 01 02, and 128 needs a leading zero: 02 02 00 80.
    encoder.writeValue(BigInteger.valueOf(value).toByteArray(), tag);
  }

  @Override
  protected void parseValue()
  {
    value = new BigInteger(data).intValue();
  }
}
