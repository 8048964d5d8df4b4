/*
 * Supplies StoreHandler with a JKS KeyStore whatever provider text is passed.
 */
package ObraZo;

import java.security.KeyStore;

/**
 * A Java KeyStore (JKS); the entry's provider text is its password.
 */
class JksStore extends StoreHandler
{
  @Override
  protected KeyStore newStore(String provider) throws Exception
  {
    return KeyStore.getInstance("JKS");
  }
}
