package ObraZo;

/**
 * The byte helpers under the name the certificate classes use.
 */
public class ByteUtil extends BytesUtil
{
}
