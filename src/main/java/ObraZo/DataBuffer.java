package ObraZo;

/**
 * The byte string buffer under the name the key classes use.
 */
class DataBuffer extends StringValue
{
}
