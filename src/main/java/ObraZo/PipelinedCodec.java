package ObraZo;

class PipelinedCodec extends StreamCodec
	{
	SectionCodec headerCodec = new SectionCodec();
	SectionCodec bodyCodec = new SectionCodec();
	
	public PipelinedCodec()
		{
		typeCode = 48;
		}
		
	/**
	 * Header codec, body codec and typeCode go into a temporary buffer that is appended to outs in
	 * one step.
	 */
	@Override
	public void writeTo(OutputBuffer outs) throws ProcessingException
		{
		OutputBuffer headers = new OutputBuffer();
		headerCodec.writeTo(headers);
		bodyCodec.writeTo(headers);
		headers.writeInt(typeCode);
		outs.append(headers.getBytes());
		}
		
	/**
	 * Each stage returns where it stopped. An incomplete stage returns that index so the next call
	 * resumes there, and the body is decoded only after the header is complete.
	 */
	@Override
	protected int decodeChunk(byte [] buf, int startIndex)
		{
		startIndex = headerCodec.decode(buf, startIndex);
		if (! headerCodec.complete)
			return startIndex;
		startIndex = bodyCodec.decode(buf, startIndex);
		if (! bodyCodec.complete)
			return startIndex;
		return decodeRest(buf, startIndex);
		}		
	}
