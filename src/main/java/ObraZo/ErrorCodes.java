package ObraZo;

/**
 * Codes of the errors the API's responses report.
 */
class ErrorCodes
{
	/** [0]: an error response from the API. */
	static final String[] codes = { "api:response" };
}
