package ObraZo;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/*
 * Superclass for public and private key holders. Provides common key information storage.
 */
abstract class KeyPairHolder
{
    protected PrivateKey privateKey = null;    // may be calculated from the other key parts, then returned via a getter
    protected PublicKey publicKey = null;

    public PrivateKey getPrivateKey()
    {
        return privateKey;
    }

    public PublicKey getPublicKey()
    {
        return publicKey;
    }

    /**
     * This is 0 unless a subclass sets it. DsaKeyHolder sets 2.
     */
    protected int version = 0;
    public int getVersion() 
	{
    	return version;
	}

    /**
     * A non-empty provider name selects that provider. Null or "" uses the default provider
     * search. A missing algorithm or provider throws.
     */
    protected static KeyFactory getKeyFactory(String algorithm, String providerName) throws Exception
    {
        KeyFactory keyFactory;

        // do we have a security provider?
        if ((providerName != null) && (providerName.length() > 0))
        {
            keyFactory = KeyFactory.getInstance(algorithm, providerName);
        }
        else
        {
            keyFactory = KeyFactory.getInstance(algorithm);
        }
        return keyFactory;
    }
}
