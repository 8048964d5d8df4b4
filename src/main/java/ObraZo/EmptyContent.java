package ObraZo;

/**
 * Content with no octets.
 */
class EmptyContent extends BytesWriter
{
}
