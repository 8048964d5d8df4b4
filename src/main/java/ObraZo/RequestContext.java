package ObraZo;

/**
 * The request a result is written for: the format asked for (such as csv or tsv) and the
 * query string it came with.
 */
public class RequestContext
{
	public String format;
	public String queryString;
}
