/*
 * Supplies an empty in-memory key store of the platform's default type and fills it only when
 * given bytes.
 */
package ObraZo;

import java.security.KeyStore;

/**
 * Certificates held in memory, read from PEM or DER bytes or added one by one.
 */
class MemoryStore extends StoreHandler
{
  @Override
  protected KeyStore newStore(String provider) throws Exception
  {
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    // Loading with null creates the empty store; the provider text is not consulted.
    store.load(null, null);
    return store;
  }

  @Override
  protected void load(byte[] data) throws Exception
  {
    if (data.length > 0)
      addCertificates(data);
  }
}
