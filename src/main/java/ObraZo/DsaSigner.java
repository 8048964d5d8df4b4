/*
 * Passes the JDK's DSA algorithm name and the lock object up to SignerBase, which does the
 * signing.
 */
package ObraZo;

/**
 * DSA signing through the JDK; the signature is the DER sequence of r and s.
 */
class DsaSigner extends SignerBase
{
    public DsaSigner(Object owner, Object syncObject)
    {
        super("DSA", syncObject);
    }
}
