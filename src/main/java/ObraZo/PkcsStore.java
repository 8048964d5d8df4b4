/*
 * Supplies an unloaded PKCS#12 key store, taken from the platform by its type name.
 */
package ObraZo;

import java.security.KeyStore;

/**
 * A PKCS#12 store; the entry's provider text is its password.
 */
class PkcsStore extends StoreHandler
{
  @Override
  protected KeyStore newStore(String provider) throws Exception
  {
    return KeyStore.getInstance("PKCS12");
  }
}
