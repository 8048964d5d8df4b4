/*
 * Adds a key type code and an abstract bit length to KeyPairHolder.
 */
package ObraZo;

/**
 * A key pair holder that knows its key type and size.
 */
abstract class AsymmetricKeyBase extends KeyPairHolder
{
    /** The key type code, as CertificateEntry.getKeyType gives it: RSA 1, DSA 2. */
    protected int keyType = 0;

    public abstract int getBitLength();
}
