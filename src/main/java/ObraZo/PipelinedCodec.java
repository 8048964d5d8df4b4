package ObraZo;

class PipelinedCodec extends AsnElement
	{
	AsnPrimitive headerCodec = new AsnPrimitive();
	AsnPrimitive bodyCodec = new AsnPrimitive();
	
	public PipelinedCodec()
		{
		tag = 48;
		}
		
	/**
	 * Header codec, body codec and tag go into a temporary buffer that is appended to outs in
	 * one step.
	 */
	@Override
	public void writeTo(AsnEncoder outs) throws ProcessingException
		{
		AsnEncoder enc = new AsnEncoder();
		headerCodec.writeTo(enc);
		bodyCodec.writeTo(enc);
		enc.encodeTag(tag);
		outs.write(enc.toByteArray());
		}
		
	/**
	 * Each stage returns where it stopped. An incomplete stage returns that index so the next call
	 * resumes there, and the body is decoded only after the header is complete.
	 */
	@Override
	protected int decodeValue(byte [] buf, int startIndex)
		{
		startIndex = headerCodec.decode(buf, startIndex);
		if (! headerCodec.decoded)
			return startIndex;
		startIndex = bodyCodec.decode(buf, startIndex);
		if (! bodyCodec.decoded)
			return startIndex;
		return decodeEnd(buf, startIndex);
		}		
	}
