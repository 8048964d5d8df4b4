package ObraZo;

/**
 * XmlSignatureAppender is a derived XmlProcessor class which 
 * inherits it's XML processing ability and appends a digital signature
 * to the XML stream.
 *
 */
class XmlSignatureAppender extends XmlProcessor
{
	// Define the sink object, which accepts the calculated signature and determines how best to add 
	// it to the XML instance.
	private XmlSink sink;
	private SignatureParts signatureBuilder;
	private StringValue xpathBuffer = new StringValue();
	private Certificate2 signingCertificate;
	private TransformList transforms = new TransformList();
	private boolean signatureAppended = false;
	private int position;
	private boolean inclusive = false;
	private boolean withComments = true;
	
	/**
	 * Default constructor.
	 *
	 */
	public XmlSignatureAppender()
	{
		super(null, new Object());
		transforms.reset();
		position = 0;		
	}
	
	/** Appends a signature element to the XML instance.
	 * @param sink <XmlSink> The object used to output the signed XML.
	 * @param signaturePath <java.lang.String> The <i>xpath</i> to the location in the XML instance 
	 * where the signature element is to be added.
	 * @param position <java.lang.int> The position of where to insert the signature element at the
	 * location defined by <i>signaturePath</i>.
	 * @param inclusive <java.lang.boolean> A value of <i>true</i> means inclusive canonicalization, <i>false</i> exclusive.
	 * @param withComments <java.lang.boolean> A value of <i>true</i> means canonicalization with comments.
	 * @param signatureBuilder <SignatureParts> The object containing the appropriate contents
	 * based on the signature type.
	 * @param signingCertificate <Certificate2> The certificate whose key signs the signature.
	 * @param transforms <TransformList> The transforms to perform on the input before signing.
	 * */
	public void appendSignature(XmlSink sink, String signaturePath, int position, boolean inclusive, boolean withComments, SignatureParts signatureBuilder, Certificate2 signingCertificate, TransformList transforms) 
	{
		// Push the parameters into instance variables.
		this.sink = sink;
		this.signingCertificate = signingCertificate;
		this.signatureBuilder = signatureBuilder;
		this.signatureAppended = false;
		this.position = position;
		this.inclusive = inclusive;
		this.withComments = withComments;
		// Loads the caller's transforms and options into the list this instance owns; the
		// signature calculation reads this list, not the caller's.
		this.transforms.set(transforms.getTransforms(), transforms.getOptions());
			
		// The target path must be set before process(), because process() walks the document and
		// calls startElement for each element.
		setTargetPath(signaturePath);
		setProcessingMode(2);
		xpathBuffer.setValue(signaturePath);
		// Trace the parameters to this function.
		logInfo("Starting to append Signature XML element.");
		logDebug(formatMessage("XPath: {0}", signaturePath));
		setProgress(0, 0);
		process();
		setProgress(100, 0);
	
		logInfo("Append of Signature XML element done.");
		// signatureAppended becomes true only when an element matched the path, so a path that
		// matches nothing still processes the whole document and then throws.
		if (! signatureAppended)
			{
			throw new SmimeException(608, "Invalid SignatureXPath value.");
			}
	} // End of appendSignature();
	
	
	/**
	 * Only the first match gets a signature; after signatureAppended is set, every element goes
	 * straight to the base processor.
	 */
	@Override
	protected void startElement(int callerType, String name, String ns, String localName, String prefix)
	{
		// Count up the bytes contained in the XML element name.
		addProgress(Base64.toBytes(name).length, 0);
		// Test if we are searching for an xpath or a relative position
		if (! signatureAppended)
			{
			// An empty path or "/" means the document element (depth 1). The signature is written
			// first, and the element itself is then emitted by the call at the end of this method.
			if (xpathBuffer.length() == 0 || xpathBuffer.equalsValue("/"))
				{
				// Check if the current depth is the document element.
				if (callerType == 2 && getDepth() == 1)
					{
					signatureAppended = true;			
					logDebug("XPath found, appending signature element.");						
					appendSignatureElement();
					logDebug(formatMessage("Signature element: {0}", signatureBuilder.signatureElement.getValue()));
					// Output the signature element before the current physical element.
					writeEntry(0, signatureBuilder.signatureElement.getValue());
					}			
				}
			else
				{
				// Test for the current string being an xpath.
				if (callerType == 2 && getCurrentPath().matches())
					{
					// Now replace the information in the signature.
					signatureAppended = true;			
					logDebug("XPath found, appending signature element.");						
					appendSignatureElement();
					logDebug(formatMessage("Signature element: {0}", signatureBuilder.signatureElement.getValue()));
					
					// Position 0 writes the signature before the matched element's start and
					// position 1 writes it after.
					if (position == 0)
						{
						// Output the signature element before the current physical element.
						writeEntry(0, signatureBuilder.signatureElement.getValue());
						super.startElement(callerType, name, ns, localName, prefix);
						}
					else if (position == 1)
						{
						// Output the signature element after the current physical element.
						super.startElement(callerType, name, ns, localName, prefix);
						writeEntry(0, signatureBuilder.signatureElement.getValue());
						}
					// Returning here keeps the matched element from being passed to the base
					// processor a second time.
					return;
					}
				}
			}
		super.startElement(callerType, name, ns, localName, prefix);
	}
	

	/**
	 * Builds the text to sign, signs it, and stores the result in signatureBuilder. When the
	 * current path carries attributes, the signature text is wrapped in a <doc> element that holds
	 * them as name="value" pairs.
	 */
	private void appendSignatureElement()
	{
		// Create a list of attributes.
		NameList atts = new NameList();
		// Create a XML buffer of output.
		StringValue xmlText = new StringValue();
		
		// Point to external XML source...
		SignatureParts external = signatureBuilder;
		
		// Start the matching XML element
		PathMatcher xpp = getCurrentPath();
		// Progress moves 0, 40, 80, 100 across appendSignature and this method.
		setProgress(40, 0);
		collectAttributes(atts);		
		
		// Wrap the signature in a dummy <doc> element carrying the attributes.
		xpp.addAttributes(atts);
		if (atts.count() > 0)
			{
			xmlText.append("<doc ");
			for (int i = 0; i < atts.count(); ++i)
				{
				String attName = atts.get(i);
				String attValue = lookupValue(attName, true);
				xmlText.append(formatPair("{0}=\"{1}\" ", attName, attValue)); 
				}
			xmlText.append(">");
			xmlText.append(external.signatureElement.getValue());
			xmlText.append("</doc>");
			}
		else
			{
			xmlText.append(external.signatureElement.getValue());
			}		
		
		// Buffer for the calculated signature value.
		StringValue xmlOut = new StringValue();
		// Now calculate the signature.
		SignatureCalculator sigBuilder = new SignatureCalculator();
		ProcessorInput inp = getInput();
		// The processor input is switched off while the calculator uses it, then restored to its
		// previous state rather than forced on.
		boolean oldVal = false;
		if (inp != null)
			{
			oldVal = inp.isActive();
			inp.setActive(false);
			}
		// Now call the signature operation.
		sigBuilder.setInput(inp);
		sigBuilder.calculateSignature(xmlText.getValue(), external.namespacePrefix.getValue(), inclusive, withComments, external.signatureMethod.getValue(), signingCertificate, transforms, xmlOut);
		// The signature value is stored before rebuild(), so signatureElement already holds the
		// signed form when the caller writes it.
		external.signatureValue.setValue(xmlOut.getValue());
		// Finish the inner data.
		external.rebuild();
		setProgress(80, 0);
		if (inp != null)
			{
			inp.setActive(oldVal);
			}
	}	
	
	/**
	 * The base processor closes first so its last output reaches the sink before finishOutput.
	 */
	@Override
	protected void closeDocument()
	{		
		// Close this processor first.
		super.closeDocument();	
		// Then let the sink finish its output.
		sink.finishOutput();		

	}
	
	/**
	 * Every entry goes to the sink as soon as it is produced, with no buffering in this class.
	 */
	@Override
	protected void writeEntry(int itemType, String value)
	{
		// Output the item immediately to the derived sink.
		sink.writeItem(itemType,  value);			
	}	
}
