package ObraZo;

/**
 * An OCTET STRING part of the CMS structures.
 */
class OctetStringValue extends BytesWriter
{
}
