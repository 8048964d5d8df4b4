package ObraZo;

import java.io.IOException;
import java.io.InputStream;

/**
* An input stream that reads source content and returns the content followed by a detached
* S/MIME signature part, read back as a MIME message.
* <ul><li>Signed attributes (content-type, signing time and message-digest) are optional.</li>
* <li>RSA is used as the signature algorithm.</li>
* <li>The signer's certificate and, optionally, its chain can be included.</li>
* <li>No CRLs or other revocation information are included.</li>
* </ul>
*/
public class SmimeSigningStream extends InputStream
{
    private ContentStream source = null;
    private int hashAlgorithm = 0;
    private boolean binaryEncoding, signedAttributes, includeCertificates;
    private boolean includeCertChain = true;
    private int bufferLength = 0;
    private byte[] buffer = null;
    private int bufferPos = 0;
    private String header = "";
    private int state = 0;
    private Certificate2 signingCert = null;
    private Certificate2 extraCert = null;

    SmimeSigningStream(ContentStream source, String boundary, boolean binaryEncoding,
                       boolean signedAttributes, boolean includeCertificates, boolean includeCertChain,
                       int hashAlgorithm, Certificate2 signingCert, Certificate2 extraCert)
    {
        this.source = source;
        this.header = "--" + boundary;
        this.binaryEncoding = binaryEncoding;
        this.signedAttributes = signedAttributes;
        this.includeCertificates = includeCertificates;
        this.includeCertChain = includeCertChain;
        this.hashAlgorithm = hashAlgorithm;
        this.signingCert = signingCert;
        this.extraCert = extraCert;
    }

    /**
    * Reads the next byte.
    */
    @Override
    public int read() throws IOException
    {
        // An empty refill means fillBuffer has reached state 4, which is the only way this stream
        // ends.
        if (bufferPos >= bufferLength) { fillBuffer(); if (bufferLength == 0) { return -1; } }
        return buffer[bufferPos++] & 0xFF;
    }

    /**
    * Reads the next bytes.
    */
    @Override
    public int read(byte[] bytes) throws IOException
    {
        return read(bytes, 0, bytes.length);
    }

    /**
    * Reads at most len bytes of output then writes them into the byte array starting at off.
    *
    * @param bytes A byte array that we are writing output bytes into.
    * @param off The offset into the bytes array that we start writing the data into.
    * @param len The maximum number of bytes to read.
    *
    * @return The number of bytes read, or -1 if the end of the stream has been reached.
    */
    @Override
    public int read(byte[] bytes, int off, int len) throws IOException
    {
        int count, min;
        // While we haven't read the requested number of bytes and there are more bytes left to read:
        for (count = 0; count < len; )
        {
            // If we're at the end of the buffer then refill it.
            if (bufferPos >= bufferLength) { fillBuffer(); }
            // If we don't have any more bytes left to read then exit the loop.
            if (bufferLength <= 0) { break; }
            // Read available (requested - what has been read in this and all previous iterations).
            min = Math.min(len - count, bufferLength - bufferPos);
            System.arraycopy(buffer, bufferPos, bytes, off + count, min);
            count += min;
            bufferPos += min;
        }
        // Returns -1 only when nothing was copied for a non-empty request; a request with len 0
        // returns 0, as InputStream requires.
        return (count == 0 && len > 0) ? -1 : count;
    }

    /**
    * @return The number of bytes remaining in the stream.
    */
    @Override
    public int available() throws IOException
    {
        // Adds the unread buffered bytes to what the source reports, and never returns a negative
        // total.
        int avail = bufferLength - bufferPos + source.available();
        return (avail > 0) ? avail : 0;
    }

    /**
    * Closes the input stream.
    */
    @Override
    public void close() throws IOException
    {
        source.close();
    }

    /**
    * Fills the buffer with the next chunk of output data. We are producing output in the format described below.
    * <p></p>
    * --signatureheader
    * i. Original content (passed through unchanged).
    * --signatureheader
    * Content-Type: application/pkcs7-signature;
    *  name="smime.p7s"
    * Content-Disposition: attachment; filename="smime.p7s"
    * Content-Transfer-Encoding: [binary|base64]
    *
    * ii. CMS data.
    * --signatureheader--
    *
    */
    private void fillBuffer() throws IOException
    {
        MimeBuilder output;

        bufferPos = 0;
        bufferLength = 0;

        // States run 0 (opening boundary), 1 (content), 3 (signature part), then 4. State 4 has no
        // case, so the buffer stays empty and every later read reports end of stream.
        switch (state)
        {
            case 0:
                // Output signature header line to use as a boundary marker.
                buffer = Base64.toBytes(header + "\r\n");
                bufferLength = buffer.length;
                state = 1;
                break;

            case 1:
                // Output original message data.
                buffer = new byte[65536];
                // A read returning 0 or -1 ends the content and falls through to signing; the -1
                // is overwritten below, so it never reaches the read methods.
                bufferLength = source.read(buffer);
                // If we have original content then we output it without change.
                if (bufferLength > 0) { break; }
                // If we don't have any content then we go on to calculating the signature.
                state = 3;
                // FALL THROUGH

            case 3:
                // Output CMS Signature (ct=p7s, cte=[binary|base64]).
                output = new MimeBuilder();

                // Signature header.
                output.append(MimeConstants.LINE_BREAK);
                output.append(header);
                output.append(MimeConstants.LINE_BREAK);

                output.append("Content-Type: application/pkcs7-signature;  \tname=\"smime.p7s\"\r\n");
                output.append("Content-Disposition: attachment; filename=\"smime.p7s\"\r\n");
                if (binaryEncoding)
                    {output.append("Content-Transfer-Encoding: binary\r\n\r\n");}
                else
                    {output.append("Content-Transfer-Encoding: base64\r\n\r\n");}

                byte[] data = null;
                // If a hash algorithm is set, take the digest computed over the source content.
                if (hashAlgorithm != 0)
                    { data = source.digest(); }

                byte[] signatureBytes = sign(data);
                output.append((binaryEncoding)?signatureBytes:Base64.encode(signatureBytes, 0, signatureBytes.length, true));

                // End signature.
                output.append(MimeConstants.PART_END);
                // Closing tag.
                output.append(header + "--");
                output.append(MimeConstants.LINE_BREAK);

                buffer = output.toByteArray();
                bufferLength = buffer.length;
                // Moving past 3 makes sure the signature is built and emitted only once.
                state = 4;
                break;
        }
    }

    /**
    * Creates an S/MIME detached signature using the CMS SignedData structure.
    *
    * @param data The message digest of the content.
    */
    public byte[] sign(byte[] data) throws SmimeException
    {
        return createSignature(data, signingCert, hashAlgorithm, signedAttributes,
                               includeCertificates, includeCertChain, extraCert);
    }
    
    /**
    * Creates an S/MIME detached signature using the CMS SignedData structure.
    *
    * @param data The message digest of the content.
    */
    public static byte[] createSignature(byte[] data, Certificate2 signingCert, int hashAlgorithm,
                                          boolean signedAttributes, boolean includeCertificates,
                                          boolean includeCertChain, Certificate2 extraCert)
                                          throws SmimeException
    {
        try
        {
            // Get a representation of the certificate as an CertInfo structure.
            CertInfo cmsCert = parseCertificate(signingCert);
            // A non-null extraCert adds a second SignerInfo over the same digest and puts its
            // certificates into the same set.
            CertInfo cmsCert2 = (extraCert == null) ? null : parseCertificate(extraCert);

            // Create the signature algorithm types.
            DigestAlgorithmId digestAlgorithmId = digestAlgorithmFor(hashAlgorithm);

            // Create a signer structure representing the message signer.
            SignerInfo signer = createSignerInfo(data, digestAlgorithmId, signedAttributes, cmsCert, signingCert);

            // Create a signer structure representing the extra message signer.
            SignerInfo signer2 = (extraCert == null) ? null : createSignerInfo(data, digestAlgorithmId,
                                                                             signedAttributes, cmsCert2, extraCert);

            // Create the signed data structure. Add the signer details.
            SignedData signedData = new SignedData();
            // Version 1 goes with id-data content and issuerAndSerialNumber signer identifiers.
            signedData.version.value = 1;
            signedData.digestAlgorithms.add(digestAlgorithmId);
            // The content type is id-data.
            signedData.encapContentInfo.contentType.value = "1.2.840.113549.1.7.1";

            // This is a detached content , so the econtent is not implicitly included.
            signedData.encapContentInfo.content.value = new EmptyContent();
            // Not present means the encoder leaves out eContent, which makes the signature
            // detached. Verifiers need the MIME content part for the data.
            signedData.encapContentInfo.content.setPresent(false);

            // If "includeCertificates" is set then the signer and chain certs are included,
            // otherwise they are excluded.
            if (includeCertificates)
            {
                // Build and populate the certificate structure.
                CertificateSet certs = new CertificateSet();
                addCertificates(certs, signingCert, cmsCert, includeCertChain);
                if (extraCert != null) { addCertificates(certs, extraCert, cmsCert2, includeCertChain); }
                signedData.certificates = certs;
            }

            // Flag telling the encoder whether the cert set is present in the structure.
            signedData.certificates.setPresent(includeCertificates);

            // Add the signer.
            signedData.signerInfos.add(signer);
            // The main signer always comes first in signerInfos.
            if (extraCert != null)
                { signedData.signerInfos.add(signer2); }

            // Wrap the message in a contentInfo object.
            ContentInfo contentInfo = new ContentInfo();
            // The outer type is id-signedData.
            contentInfo.contentType.value = "1.2.840.113549.1.7.2";
            contentInfo.content.value = signedData;

            // The output of this method is the ASN encoded message structure.
            return contentInfo.encode();
        }
        catch (Exception e)
        {
            // SmimeExceptions pass through with their own codes. Any other failure, including a
            // parse or RSA error, becomes code 220.
            if (e instanceof SmimeException)
                { throw (SmimeException)e; }
            else
                { throw new SmimeException(220, "Unable to prepare signature: " + SmimeException.describe(e)); }
        }
    }

    /**
    * Creates a signature object containing the key elements of the signature - the encrypted signature.
    */
    public static SignerInfo createSignerInfo(byte[] data, DigestAlgorithmId digestAlgorithmId,
                                        boolean signedAttributes, CertInfo cmsCert, Certificate2 signingCert)
    {
        // Create a signer structure representing the message signer.
        SignerInfo signer = new SignerInfo();

        // Conditionally add signed attributes. These are DER encoded and the digest is computed on that encoding.
        byte[] signedAttributesHashBase = data;
        // Without signed attributes, RSA signs the content digest itself. With them, data goes
        // into the message-digest attribute and RSA signs the digest of the encoded attribute set.
        if (signedAttributes)
        {
            // Mark the signer structure. This is used during parsing to determine whether attributes exist.
            signer.signedAttrs.setPresent(true);

            // Add the contentType signed attribute.
            CmsAttribute contentType = new CmsAttribute();
            // The id-contentType attribute must carry the same id-data type as encapContentInfo.
            contentType.type.value = "1.2.840.113549.1.9.3";
            ObjectIdentifierValue contentValue = new ObjectIdentifierValue();
            contentValue.oid = "1.2.840.113549.1.7.1";
            contentType.values.add(contentValue);
            signer.signedAttrs.add(contentType);

            // Add the signing time signed attribute.
            CmsAttribute signTime = new CmsAttribute();
            // id-signingTime is set from the clock at signing, so each call produces different
            // bytes.
            signTime.type.value = "1.2.840.113549.1.9.5";
            SigningTimeValue cmsSignTime = new SigningTimeValue();
            cmsSignTime.setToNow();
            signTime.values.add(cmsSignTime);
            signer.signedAttrs.add(signTime);

            // Add the message-digest signed attribute.
            CmsAttribute messageDigest = new CmsAttribute();
            // id-messageDigest carries the content digest passed in.
            messageDigest.type.value = "1.2.840.113549.1.9.4";
            OctetStringValue signerDigest = new OctetStringValue();
            signerDigest.data = data;
            messageDigest.values.add(signerDigest);
            signer.signedAttrs.add(messageDigest);

            // Encode the signed attributes.
            byte[] signedAttrValue = signer.signedAttrs.encode();

            // The signed attributes are encoded with an IMPLICIT tag, but the digest is computed
            // over the SET OF encoding, so the first byte is replaced with the SET tag.
            signedAttrValue[0] = 49;

            // The hash is applied to the DER encoded form of the signedAttributes.
            signedAttributesHashBase = computeDigest(signedAttrValue, digestAlgorithmId.algorithm.value);
        }

        // Build the DigestInfo structure that is signed.
        DigestInfo digestInfo = new DigestInfo();   // rsa_pkcs1 padding structure.
        // The DigestInfo pairs the digest OID with the hash, so the digest algorithm is bound into
        // the RSA signature.
        digestInfo.digestAlgorithm.algorithm = digestAlgorithmId.algorithm;
        digestInfo.digest.data = signedAttributesHashBase;

        // Generate the signature data and assign it to the signer object.
        byte[] digestInfoBuffer = digestInfo.encode();
        byte[] encryptedSignature = RsaSigner.sign(digestInfoBuffer, signingCert.getKeyModulus(), signingCert.getPrivateExponent(), true);

        // Assign the signer structure.
        signer.version.value = 1;
        // Issuer and serial number must match the signer's certificate so verifiers can find it in
        // the set.
        signer.issuerAndSerialNumber.issuer = cmsCert.tbsCertificate.issuer;
        signer.issuerAndSerialNumber.serialNumber = cmsCert.tbsCertificate.serialNumber;
        signer.digestAlgorithm = digestAlgorithmId;
        // rsaEncryption is the signature OID for every digest choice; the digest is named
        // separately in digestAlgorithm.
        signer.signatureAlgorithm.algorithm.value = "1.2.840.113549.1.1.1";
        signer.signature.data = encryptedSignature;

        // Finished.
        return signer;
    }

    /**
    * Gets the Digest Algorithm Identifier associated with a hash algorithm code.
    */
    public static DigestAlgorithmId digestAlgorithmFor(int algorithmIdentifier)
    {
        // Create the signature algorithm types.
        DigestAlgorithmId digestAlgorithmId = new DigestAlgorithmId();

        // Codes map 1 to SHA-1, 2 to MD5, 3 to SHA-224, 4 to SHA-256, 5 to SHA-384 and 6 to
        // SHA-512. Note that 3 is out of sequence. Any other code, including 0, throws error 194.
        if (algorithmIdentifier == 1)
            { digestAlgorithmId.algorithm.value = "1.3.14.3.2.26"; }
        else if (algorithmIdentifier == 2)
            { digestAlgorithmId.algorithm.value = "1.2.840.113549.2.5"; }
        else if (algorithmIdentifier == 4)
            { digestAlgorithmId.algorithm.value = "2.16.840.1.101.3.4.2.1"; }
        else if (algorithmIdentifier == 5)
            { digestAlgorithmId.algorithm.value = "2.16.840.1.101.3.4.2.2"; }
        else if (algorithmIdentifier == 6)
            { digestAlgorithmId.algorithm.value = "2.16.840.1.101.3.4.2.3"; }
        else if (algorithmIdentifier == 3)
            { digestAlgorithmId.algorithm.value = "2.16.840.1.101.3.4.2.4"; }
        else
            { throw new SmimeException(194, "Unrecognized hash algorithm."); }

        return digestAlgorithmId;
    }

    /**
    * Parses a certificate into a CertInfo structure.
    */
    public static CertInfo parseCertificate(Certificate2 cert)
    {
        CertInfo cmsCert = new CertInfo();
        try
        {
            cmsCert.parse(cert.getEncoded());
        }
        catch (Exception e)
        {
            // Any parse failure becomes error 10280, with the certificate's issuer and serial
            // number in the message.
            throw new SmimeException(10280,
                                       "Unable to parse certificate." +
                                       "(Issuer=" + cert.getIssuer() + ", SerialNum=" + cert.getSerialNumber() + ")");
        }

        // Finished.
        return cmsCert;
    }

    /**
     * Adds the given certificate first, then chain entries from index 1 onward when
     * includeCertChain is set. A null chain adds only the certificate.
     */
    public static void addCertificates(CertificateSet certSet, Certificate2 cert, CertInfo cmsCert,
                                        boolean includeCertChain)
    {
        CertificateChoice choice = new CertificateChoice();
        choice.certificate = cmsCert;
        certSet.add(choice);

        // Add other certificates to the set.
        Certificate2[] certChain = (includeCertChain) ? cert.getChain() : null;

        // If we have a certificate chain then we can assume that the zeroth element is the signer certificate.
        if (certChain != null)
            {
                // Loop through the remaining certificates in the chain.
                for (int i = 1; i < certChain.length; i++)
                    {
                        // Parse the chain certificate.
                        Certificate2 nextCert = certChain[i];
                        CertInfo nextCmsCert = parseCertificate(nextCert);

                        // Wrap the certificate and add it to the set.
                        CertificateChoice nextChoice = new CertificateChoice();
                        nextChoice.certificate = nextCmsCert;
                        certSet.add(nextChoice);
                    }
            }
    }

    /**
    * Computes a digest on a buffer using the digest algorithm identified by the algorithm oid string.
    */
    private static byte[] computeDigest(byte[] buffer, String digestAlgorithmOid) throws SmimeException
    {
        // Map to the correct algorithm.
        String algorithmName = "";
        // Maps the digest OIDs from digestAlgorithmFor to the names DigestUtil takes; these two
        // lists must stay in step.
        if (digestAlgorithmOid.equals("1.2.840.113549.2.5"))
            { algorithmName = "md5"; }
        else if (digestAlgorithmOid.equals("1.3.14.3.2.26"))
            { algorithmName = "sha1"; }
        else if (digestAlgorithmOid.equals("2.16.840.1.101.3.4.2.1"))
            { algorithmName = "sha-256"; }
        else if (digestAlgorithmOid.equals("2.16.840.1.101.3.4.2.2"))
            { algorithmName = "sha-384"; }
        else if (digestAlgorithmOid.equals("2.16.840.1.101.3.4.2.3"))
            { algorithmName = "sha-512"; }
        else if (digestAlgorithmOid.equals("2.16.840.1.101.3.4.2.4"))
            { algorithmName = "sha-224"; }
        else
            { throw new SmimeException(220, "Unable to compute message digest."); }

        try
            { return DigestUtil.hash(algorithmName, buffer); }
        catch (HashException e)
            { throw new SmimeException(e); }
    }
}
