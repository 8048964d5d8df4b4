/*
 * Holds the DSA domain parameters p, q and g, with the private value x and the public value y, and
 * turns them into JCA keys. A subclass fills the fields and then calls buildKeys, which checks
 * them and builds whichever of publicKey and privateKey the data allows.
 */
package ObraZo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

abstract class DsaKeyBase extends AsymmetricKeyBase
{

    protected DsaKeyBase()
    {
        x = null;
        p = null;
        q = null;
        g = null;
        y = null;
        keyType = 2;
    }

    protected void buildKeys(String inProvider)
    {
        // All three domain parameters are required, and at least one of x and y.
        if(p == null || q == null || g == null)
            throw new ToolkitException(280, "DSA key data is missing one or more parameters.");
        if(y == null && x == null)
            throw new ToolkitException(280, "DSA key data contained no public or private values.");
        // Only a private value was given, so the public value is derived as g^x mod p. After this
        // step y is never null, so a public key is always built.
        if(y == null)
            y = g.modPow(x, p);
        try
        {
            KeyFactory keyFactory = getKeyFactory("DSA", inProvider);
            DSAPublicKeySpec pubKeySpec = null;
            if(y != null)
            {
                pubKeySpec = new DSAPublicKeySpec(y, p, q, g);
                publicKey = keyFactory.generatePublic(pubKeySpec);
            }
            DSAPrivateKeySpec privKeySpec = null;
            if(x != null)
            {
                privKeySpec = new DSAPrivateKeySpec(x, p, q, g);
                privateKey = keyFactory.generatePrivate(privKeySpec);
            }
        }
        catch(Exception e)
        {
            // Any failure while building the keys, such as a spec the key factory rejects, is
            // reported as error 280 without the underlying cause.
            throw new ToolkitException(280, "Could not validate DSA key data.");
        }
    }

    @Override
    public int getBitLength()
    {
        // Key size is the bit length of the modulus p; it is 0 before p is set.
        if(p != null)
            return p.bitLength();
        else
            return 0;
    }

    protected BigInteger x;
    protected BigInteger p;
    protected BigInteger q;
    protected BigInteger g;
    protected BigInteger y;
}
