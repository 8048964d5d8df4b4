/*
 * Builds Java DSA key objects from big-integer fields that a subclass fills in before calling
 * loadKeys. loadKeys needs the prime, subprime and generator plus at least one of the public or
 * private values. It derives a missing public value from the private one and stores the results in
 * the inherited publicKey and privateKey.
 */
package ObraZo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/*
*  Superclass for DSA public and private keys, which provides keys decoding and validation.
 */
abstract class DsaKeyHolder extends KeyPairHolder
{
    protected BigInteger privateValue = null;
    protected BigInteger prime = null;
    protected BigInteger subprime = null;
    protected BigInteger generator = null;
    protected BigInteger publicValue = null;

	protected DsaKeyHolder() {
		version = 2;
	}
	
    protected void loadKeys(String provider)
    {
        // check data
        if ((prime == null) || (subprime == null) || (generator == null))
        {
            throw new ErrorMessages(280, "DSA key data is missing one or more parameters.");
        }
        if ((publicValue == null) && (privateValue == null))
        {
            throw new ErrorMessages(280, "DSA key data contained no public or private values.");
        }

        // generate public key
        if (publicValue == null)
        {
            // Computes y = g^x mod p; for example g=2, x=3, p=11 gives 8. After this step
            // publicValue is never null, so a public key is always generated below.
            publicValue = generator.modPow(privateValue, prime);
        }

        // configure/validate keys
        try
        {
            KeyFactory facDsa = getKeyFactory("DSA", provider);
            if (publicValue != null)
            {
                DSAPublicKeySpec dsaPs = new DSAPublicKeySpec(publicValue, prime, subprime, generator);
                publicKey = facDsa.generatePublic(dsaPs);
            }

            if (privateValue != null)
            {
                DSAPrivateKeySpec dsaXs = new DSAPrivateKeySpec(privateValue, prime, subprime, generator);
                privateKey = facDsa.generatePrivate(dsaXs);
            }
        }
        catch (Exception e)
        {
            // Any factory or spec failure, including an unknown provider name, is reported as the
            // same error 280 without the original exception.
            throw new ErrorMessages(280, "Could not validate DSA key data.");
        }
    }
}
