/*
 * Wraps one KeyStore and the certificate last chosen from it. init opens the store from a file
 * path or from raw bytes, depending on the format. loadEntry picks an alias and remembers its
 * certificate, and the getters read keys, chains and PEM text from that shared state. removeEntry
 * writes the store back only when it came from a JKS or PKCS#12 file. Subclasses supply the empty
 * store of their kind.
 */
package ObraZo;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * A certificate store behind CertificateEntry: a java.security.KeyStore that a subclass opens,
 * and the certificate loaded from it.
 * <p>
 * Store formats (CertificateEntry.initStore picks the subclass): the store bytes name a file for
 * the even formats 2 (JKS), 4 (certificates), 6 and 8 (provider store), and for 11 (PKCS#12);
 * for 3 (JKS), 5 (certificates), 7, 9, 10 and 13 (provider store) and 12 (PKCS#12) they are the
 * store itself. 0 and 1 have no store here.
 */
abstract class StoreHandler
{
  /**
   * Null until init runs; loadEntry and addCertificate create an empty store when none exists yet.
   */
  protected KeyStore store = null;
  /** The store and key password: the entry's provider text for the file stores. */
  protected String password = "";
  /** The JKS or PKCS#12 file the store was read from (formats 2 and 11), else null. */
  private String file = null;
  /**
   * Set by loadEntry. getCertificates falls back to it, and the PEM and public key getters read
   * from it.
   */
  private X509Certificate certificate = null;

  /**
   * The empty store of this kind.
   */
  protected abstract KeyStore newStore(String provider) throws Exception;

  /**
   * Fills the store from the bytes of the store file or blob.
   */
  protected void load(byte[] data) throws Exception
  {
    store.load(new ByteArrayInputStream(data), password.toCharArray());
  }

  public void init(int storeFormat, byte[] storeBytes, String provider)
  {
    // Formats 2, 4, 6, 8 and 11 carry a file path; every other format carries the store data
    // itself.
    boolean isFile = storeFormat == 2 || storeFormat == 4 || storeFormat == 6 || storeFormat == 8 || storeFormat == 11;
    try
    {
      this.password = (provider == null) ? "" : provider;
      this.store = newStore(this.password);
      // The path is decoded from the whole byte array, so format 2 given the bytes of "keys.jks"
      // reads that file.
      String path = isFile ? BytesUtil.bytesToString(storeBytes, 0, storeBytes.length) : null;
      load(isFile ? Files.readAllBytes(Paths.get(path)) : storeBytes);
      // Only JKS and PKCS#12 files keep their path, so removeEntry persists changes only for them.
      if (storeFormat == 2 || storeFormat == 11)
        this.file = path;
    }
    catch (Exception e)
    {
      // Any failure, such as an unreadable file or a wrong password, becomes a StoreException
      // through fail.
      throw fail(e);
    }
  }

  /**
   * Loads the certificate under keyAlias ("*" or "" for the first, a key entry first); certBytes,
   * when not empty, are certificates added to the store first.
   */
  public CertInfo loadEntry(String keyAlias, byte[] certBytes)
  {
    try
    {
      if (store == null)
        store = newStore("");
      if (certBytes != null && certBytes.length > 0)
        addCertificates(certBytes);
      String id = null;
      // A named alias is used only if the store has it. Otherwise id stays null and the CertInfo
      // has no certificate.
      if (keyAlias != null && keyAlias.length() > 0 && !keyAlias.equals("*"))
        id = store.containsAlias(keyAlias) ? keyAlias : null;
      else
      {
        // Take aliases c1 (a certificate), then k1 and k2 (keys), in that enumeration order. c1 is
        // taken first and k1 replaces it, but k2 does not, since k1 is already a key entry. The
        // result follows the KeyStore's enumeration order.
        for (Enumeration e = store.aliases(); e.hasMoreElements(); )
        {
          String alias = (String)e.nextElement();
          if (id == null || (store.isKeyEntry(alias) && !store.isKeyEntry(id)))
            id = alias;
        }
      }
      // This replaces the certificate chosen by any earlier call, even when id is null.
      this.certificate = (id == null) ? null : (X509Certificate)store.getCertificate(id);
      return new CertInfo(id, this.certificate);
    }
    catch (Exception e)
    {
      throw fail(e);
    }
  }

  /**
   * Adds the certificates in PEM or DER bytes under their subject names.
   */
  protected void addCertificates(byte[] data) throws Exception
  {
    // generateCertificates reads every certificate in the data, so concatenated PEM blocks add
    // several entries.
    java.util.Iterator it = java.security.cert.CertificateFactory.getInstance("X.509")
      .generateCertificates(new ByteArrayInputStream(data)).iterator();
    while (it.hasNext())
      addCertificate((X509Certificate)it.next());
  }

  public void addCertificate(X509Certificate cert)
  {
    try
    {
      if (store == null)
        store = newStore("");
      // The subject name is the alias, so this replaces an earlier certificate entry with the same
      // subject.
      store.setCertificateEntry(cert.getSubjectDN().getName(), cert);
    }
    catch (Exception e)
    {
      throw fail(e);
    }
  }

  /**
   * Removes the entry, and from the store file too when the store was read from one.
   */
  public void removeEntry(String keyId)
  {
    try
    {
      store.deleteEntry(keyId);
      if (file != null)
      {
        // The file is rewritten in full with the same password that opened it.
        try (OutputStream out = Files.newOutputStream(Paths.get(file)))
        {
          store.store(out, password.toCharArray());
        }
      }
    }
    catch (Exception e)
    {
      throw fail(e);
    }
  }

  /**
   * The chain of the entry, or the certificate alone when it has none.
   */
  public Certificate[] getCertificates(String keyId)
  {
    try
    {
      Certificate[] chain = store.getCertificateChain(keyId);
      // Non-key entries and unknown ids have no chain, so the loaded certificate is returned even
      // when keyId names another entry.
      return (chain != null) ? chain : (certificate == null ? new Certificate[0] : new Certificate[] { certificate });
    }
    catch (Exception e)
    {
      throw fail(e);
    }
  }

  public CertificateEntry[] getCertificateChain(String keyId) throws Exception
  {
    Certificate[] chain = getCertificates(keyId);
    CertificateEntry[] entries = new CertificateEntry[chain.length];
    for (int i = 0; i < chain.length; i++)
      entries[i] = new CertificateEntry(chain[i].getEncoded());
    return entries;
  }

  public String getStoreType(String keyId)
  {
    // The result is the type of the whole store, the same for every keyId.
    return store.getType();
  }

  public boolean hasPrivateKey(String keyId)
  {
    try
    {
      // A null id counts as having no key rather than failing.
      return keyId != null && store.isKeyEntry(keyId);
    }
    catch (Exception e)
    {
      throw fail(e);
    }
  }

  public PrivateKey getPrivateKey(String keyId, String keyPassword)
  {
    try
    {
      // The key password is used only for key entries; for any other id no key is read and null is
      // returned.
      return hasPrivateKey(keyId) ? (PrivateKey)store.getKey(keyId, keyPassword.toCharArray()) : null;
    }
    catch (Exception e)
    {
      throw fail(e);
    }
  }

  /**
   * The private key as PKCS#8 PEM text, or "" without one.
   */
  public String getPrivateKeyString(String keyId, String keyPassword)
  {
    PrivateKey key = getPrivateKey(keyId, keyPassword);
    return (key == null) ? "" : new String(BytesUtil.toPem(key.getEncoded(), "PRIVATE KEY"));
  }

  /**
   * The loaded certificate as PEM text, or "" without one.
   */
  public String getCertificateString(String keyAlias, byte[] certBytes)
  {
    return (certificate == null) ? "" : new String(BytesUtil.toPem(new CertInfo(keyAlias, certificate).getRawBytes(), "CERTIFICATE"));
  }

  /**
   * The key type code when the store knows it; -1 lets the entry tell it from the algorithm name.
   */
  public int getKeyTypeCode()
  {
    // Returns -1 here; a subclass that knows the key type can return its code instead.
    return -1;
  }

  public PublicKey getPublicKey(String keyAlias, byte[] certBytes)
  {
    // Returns the public key of the certificate chosen by the last loadEntry.
    return (certificate == null) ? null : certificate.getPublicKey();
  }

  public X509Certificate getX509Certificate()
  {
    return certificate;
  }

  protected static StoreException fail(Exception e)
  {
    // A StoreException passes through unchanged, so an error raised in a nested call such as
    // addCertificate is not wrapped twice. Every other exception becomes code 270.
    return (e instanceof StoreException) ? (StoreException)e : new StoreException(270, "Certificate store error: " + StoreException.describe(e));
  }
}
