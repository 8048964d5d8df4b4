/*
 * Wraps an X.509 certificate read from a PKCS#12 store, keeping its DER bytes and the private key
 * and chain stored under the same alias. The public constructors open the store with one password
 * for both the store and the key. getChain turns each chain member into a Certificate2 through the
 * private constructor, which fills only the certificate and its encoding.
 */
package ObraZo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

/**
 * A certificate with its private key and chain, loaded from a PKCS#12 store.
 */
class Certificate2 extends CertInfo
{
    private X509Certificate cert;
    private byte[] encoded;
    private PrivateKey key;
    private Certificate[] chain;

    /**
     * Loads the entry named alias from a PKCS#12 store.
     */
    public Certificate2(byte[] store, String password, String alias) throws GeneralSecurityException, IOException
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // The same password unlocks the store here and the key entry below.
        ks.load(new ByteArrayInputStream(store), password.toCharArray());
        this.cert = (X509Certificate)ks.getCertificate(alias);
        if (cert == null)
            throw new GeneralSecurityException("No certificate with alias " + alias + ".");
        this.encoded = cert.getEncoded();
        // KeyStore.getKey returns null when the alias holds no key, so key can be null while cert
        // is set.
        this.key = (PrivateKey)ks.getKey(alias, password.toCharArray());
        this.chain = ks.getCertificateChain(alias);
    }

    /**
     * Loads the entry named alias from a PKCS#12 store file.
     */
    public Certificate2(String storeFile, String password, String alias) throws GeneralSecurityException, IOException
    {
        this(Files.readAllBytes(Paths.get(storeFile)), password, alias);
    }

    private Certificate2(X509Certificate cert) throws GeneralSecurityException
    {
        this.cert = cert;
        this.encoded = cert.getEncoded();
    }

    public byte[] getEncoded()
    {
        return encoded;
    }

    public String getIssuer()
    {
        return cert.getIssuerX500Principal().getName();
    }

    public String getSerialNumber()
    {
        // BigInteger.toString(16) gives lower-case hex with no leading zeros.
        return cert.getSerialNumber().toString(16);
    }

    public byte[] getKeyModulus()
    {
        // Requires an RSA private key; any other key type fails the cast.
        return ((RSAPrivateKey)key).getModulus().toByteArray();
    }

    public byte[] getPrivateExponent()
    {
        return ((RSAPrivateKey)key).getPrivateExponent().toByteArray();
    }

    /**
     * The certificates of the chain, the certificate itself first; null when the store has none.
     */
    public Certificate2[] getChain()
    {
        if (chain == null)
            return null;
        try
        {
            Certificate2[] result = new Certificate2[chain.length];
            // The members get no key or chain of their own; an encoding failure is reported as
            // SmimeException 10280.
            for (int i = 0; i < chain.length; i++)
                result[i] = new Certificate2((X509Certificate)chain[i]);
            return result;
        }
        catch (GeneralSecurityException e)
        {
            throw new SmimeException(10280, "Unable to parse certificate: " + SmimeException.describe(e));
        }
    }

    @Override
    public PrivateKey getPrivateKey()
    {
        return key;
    }
}
