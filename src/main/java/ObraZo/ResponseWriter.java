/*
 * Streams serialized results as they are produced. begin, item and end each ask the serializer for
 * an XML fragment and skip a null or empty one. Otherwise they append it to a buffer, which
 * writeResponse converts to bytes, writes and flushes to the context's output. The expected call
 * order is begin, then item for each row, then end; error simply rethrows.
 */
package ObraZo;

/**
 * <p>Title: ResponseWriter.java</p>
 * <p>Description: Used for serializing results into XML format and writing them to a response stream. 
 * This class uses an XML processor to handle the serialization of the actual results.</p>
 */

public class ResponseWriter implements ResultSink {
	private static final String CONTENT_TYPE = "application/xml";

	private ResultSerializer processor = null;
	private StringBuffer buffer = new StringBuffer();

	public ResponseWriter(ResultSerializer processor) {
		this.processor = processor;
	}

	public void begin(AppContext context, MetadataView meta) throws ProcedureException {
		SerializerOptions config = new SerializerOptions(meta);
		config.setEnabled(false);
		String xml = processor.begin(config);
		if (xml == null || xml.equals(""))
			return;
		buffer.append(xml);
		writeResponse(context);
	}

	public void item(AppContext context) throws ProcedureException {
		String xml = processor.item();
		if (xml == null || xml.equals(""))
			return;
		buffer.append(xml);

		writeResponse(context);
	}


	private void writeResponse(AppContext context) throws ProcedureException {
		try {
			byte[] data = ByteConverter.toBytes(buffer.toString());
			// With no output stream the text is discarded, because the buffer is still reset. If
			// writing throws, the reset is skipped and the text stays buffered for the next write.
			if (context.output != null) {
				context.output.write(data);
				context.output.flush();
			}
			buffer = new StringBuffer();
		}
		catch (Exception e) {
			throw new ProcedureException("rsb:repsonse", "Unable to write to the response." +
					"The write failed because of the following error." + ErrorMessages.describe(e));
		}
	}

	public void error(AppContext context, ProcedureException error) throws ProcedureException  {
		throw error;
	}

	public void end(AppContext context) throws ProcedureException {
		String xml = processor.end(new SerializerOptions(context.getMetadata()), null);
		if (xml == null || xml.equals(""))
			return;
		buffer.append(xml);
		writeResponse(context);
	}

}
