/*
 * Changes only how MemoryStore's KeyStore is made: an empty provider name falls back to the
 * parent, and any other name asks that provider for the platform's default store type.
 */
package ObraZo;

import java.security.KeyStore;

/**
 * Certificates from PEM or DER bytes held in a KeyStore of the named security provider (the
 * default provider when the name is empty).
 */
class ProviderStore extends MemoryStore
{
  @Override
  protected KeyStore newStore(String provider) throws Exception
  {
    if (provider.length() == 0)
      return super.newStore(provider);
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType(), provider);
    // Loading with no stream and no password gives an empty store, which a new KeyStore needs
    // before it can be used.
    store.load(null, null);
    return store;
  }
}
