/*
 * A plain holder of the eight RSA parts; RsaKeyCodec fills it from key text and builds keys and
 * XML from it.
 */
package ObraZo;

/**
 * The parts of an RSA key as unsigned big-endian numbers; null for a part not present.
 */
public class RsaParameters
{
    public byte[] modulus;
    public byte[] publicExponent;
    public byte[] privateExponent;
    public byte[] prime1;
    public byte[] prime2;
    public byte[] exponent1;
    public byte[] exponent2;
    public byte[] coefficient;
}
