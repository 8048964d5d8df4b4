package ObraZo;

/**
 * Builds an s3:// link to a path in a bucket, carrying the shared key and
 * access key as query parameters.
 *
 */
public class S3LinkFormatter extends FormatterBase implements ValueFormatter
{

    public S3LinkFormatter() {
    }

	public String getDescription() {
        return "<rsb:info title='[ rss:attr | s3link(sharedkey, accesskey, bucket, path) ]' desc='Retrieves the link required for S3.'><ns prefix=Miscellaneous    name=http://www.vendor.example/formatters/misc /><input name=sharedkey   desc='The shared key used to access Amazon.' required=true /><input name=accesskey   desc='The access key used to access Amazon.' required=true /><input name=bucket      desc='The bucket used to access Amazon.' required=true /><input name=path        desc='The path within the bucket for your Amazon account.' required=true /><output desc='The link required for S3.'/></rsb:info>";
	}
	
	@Override
	public String buildLink(String connectorName, String[] args) throws ProcedureException{
        // Fewer than four arguments is an error, and any arguments beyond the fourth are ignored.
        if(args.length < 4)
            throw new ProcedureException("missingparameters", "You must provide at least a sharedkey, accesskey, bucket, and path in order to retrieve a link");

		StringBuilder sb = new StringBuilder();
		sb.append("s3://");
		// The bucket and path are inserted unencoded; only the two keys pass through urlEncode.
		sb.append(args[2]);
		sb.append(".s3.amazonaws.com/");
		sb.append(args[3]);
		sb.append("?SharedKey=");
		sb.append(StringUtils.urlEncode(args[0]));
		sb.append("&AccessKey=");
		sb.append(StringUtils.urlEncode(args[1]));
		return sb.toString();
	}
}
