package ObraZo;

/**
 * The AlgorithmIdentifier of a message digest.
 */
class DigestAlgorithmId extends AsnAlgorithmId
{
}
