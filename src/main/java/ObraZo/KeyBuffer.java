package ObraZo;

/**
 * The byte string buffer under the name the signing classes use for key bytes.
 */
class KeyBuffer extends StringValue
{
}
