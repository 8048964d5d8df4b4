/*
 * Abstract, cloneable root of the certificate entries; all of them share one zero-length byte
 * array.
 */
package ObraZo;

/**
 * Base of the certificate entries: cloneable, with the empty array they start from.
 */
public abstract class CertificateBase implements Cloneable
{
  protected static final byte[] EMPTY_BYTES = new byte[0];
}
