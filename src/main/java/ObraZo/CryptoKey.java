package ObraZo;

/**
 * Base of the keys that import and export their parts as text.
 */
public abstract class CryptoKey implements Cloneable
{
}
