package ObraZo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;

public class SmimeSigningStreamTest
{
    static final String[] DIGESTS = { null, "SHA-1", "MD5", "SHA-224", "SHA-256", "SHA-384", "SHA-512" };
    static final String[] OIDS = { null, "1.3.14.3.2.26", "1.2.840.113549.2.5", "2.16.840.1.101.3.4.2.4",
        "2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3" };

    /** Each hash code signs; BouncyCastle verifies the detached signature against the content. */
    @Test
    public void signatureVerifiesAgainstContent() throws Exception
    {
        Certificate2 cert = new Certificate2(AsnElementTest.keytoolStore("RSA"), "secret", "k");
        X509Certificate x509 = (X509Certificate)CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
        String content = "Content-Type: text/plain\r\n\r\nSigned text.\r\n";
        byte[] contentBytes = content.getBytes(StandardCharsets.ISO_8859_1);
        for (int code = 1; code <= 6; code++)
        {
            boolean attributes = code % 2 == 0, certificates = code < 4, binary = code == 3;
            SmimeSigningStream stream = new SmimeSigningStream(new ContentStream(new ByteArrayInputStream(contentBytes), DIGESTS[code]),
                "b1", binary, attributes, certificates, true, code, cert, null);
            String text = new String(stream.readAllBytes(), StandardCharsets.ISO_8859_1);
            String start = "--b1\r\n" + content + "\r\n--b1\r\nContent-Type: application/pkcs7-signature;";
            assertTrue(text, text.startsWith(start));
            assertTrue(text.contains("Content-Transfer-Encoding: " + (binary ? "binary" : "base64") + "\r\n\r\n"));
            assertTrue(text.endsWith("\r\n--b1--\r\n"));
            String body = text.substring(text.indexOf("\r\n\r\n", start.length()) + 4, text.length() - 10);
            byte[] p7s = binary ? body.getBytes(StandardCharsets.ISO_8859_1) : java.util.Base64.getMimeDecoder().decode(body);

            CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(contentBytes), p7s);
            assertEquals(1, signed.getSignerInfos().size());
            SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            assertEquals(OIDS[code], signer.getDigestAlgOID());
            assertEquals(attributes, signer.getSignedAttributes() != null);
            assertEquals(certificates ? 1 : 0, signed.getCertificates().getMatches(null).size());
            assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(x509)));
        }
        for (int bad : new int[] { 0, 7 })
        {
            try { SmimeSigningStream.digestAlgorithmFor(bad); fail(); }
            catch (SmimeException e) { assertEquals(194, e.getCode()); }
        }
    }
}
