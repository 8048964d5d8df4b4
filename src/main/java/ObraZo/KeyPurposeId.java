package ObraZo;

/**
 * An extended key usage purpose: its object identifier as dotted text in value.
 */
class KeyPurposeId extends AsnObjectId
{
}
