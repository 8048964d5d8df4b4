/*
 * Holds the pieces of an XML signature and writes the computed value into the element text.
 */
package ObraZo;

/**
 * The parts of a signature to append: the Signature element's text, the namespace prefix, the
 * signature method (RSA-SHA256, RSA-SHA1, DSA-SHA1 or HMAC-SHA1) and the computed value.
 */
class SignatureParts
{
    public StringValue signatureElement = new StringValue();
    public StringValue namespacePrefix = new StringValue();
    public StringValue signatureMethod = new StringValue();
    public StringValue signatureValue = new StringValue();

    /**
     * Puts the signature value into the SignatureValue element of the signature element.
     */
    public void rebuild()
    {
        // Group 1 is the opening tag with any prefix and group 3 the closing tag, so only the text
        // between them changes: "<ds:SignatureValue>old</ds:SignatureValue>" with value "abc"
        // becomes "<ds:SignatureValue>abc</ds:SignatureValue>". quoteReplacement keeps '$' and '\'
        // in the value literal. Only the first match is rewritten, and text without such an
        // element stays as it was.
        signatureElement.setValue(signatureElement.getValue().replaceFirst("(<([\\w.-]+:)?SignatureValue[^>]*>)[^<]*(</([\\w.-]+:)?SignatureValue>)",
            "$1" + java.util.regex.Matcher.quoteReplacement(signatureValue.getValue()) + "$3"));
    }
}
