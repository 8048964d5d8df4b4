package ObraZo;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SignatureCalculatorTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static final String SIG = "<Signature><SignatureValue></SignatureValue></Signature>";
  static final String DOC = "<root xmlns=\"urn:x\"><a id=\"1\">t &amp; u</a><!--c--><b>u</b></root>";

  Certificate2 cert(String alg) throws Exception
  {
    return new Certificate2(CertificateEntryTest.keystore(tmp.getRoot(), "PKCS12", alg).getPath(), "secret", "mykey");
  }

  /** The bytes the calculator signs: its SignedInfo with the body's reference, then the input document's. */
  static byte[] signedInfo(String body, String... doc)
  {
    XmlCanonicalizer c = new XmlCanonicalizer();
    c.writeElement("ds", "SignedInfo", false, true, "");
    c.appendReference(body, true);
    for (String d : doc)
      c.appendReference(d, true);
    return c.getResult().getBytes();
  }

  static void verify(String alg, Certificate2 cert, String body, String value, String... doc) throws Exception
  {
    PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert.getEncoded())).getPublicKey();
    Signature s = Signature.getInstance(alg);
    s.initVerify(key);
    s.update(signedInfo(body, doc));
    assertTrue(s.verify(java.util.Base64.getDecoder().decode(value)));
  }

  static String calc(String method, Certificate2 cert, TransformList key)
  {
    StringValue out = new StringValue();
    new SignatureCalculator().calculateSignature("<body/>", "ds", false, true, method, cert, key, out);
    return out.getValue();
  }

  @Test
  public void signsWithEachMethod() throws Exception
  {
    Certificate2 rsa = cert("RSA");
    verify("SHA256withRSA", rsa, "<body/>", calc("RSA-SHA256", rsa, new TransformList()));
    verify("SHA1withRSA", rsa, "<body/>", calc("rsa-sha1", rsa, new TransformList()));
    Certificate2 dsa = cert("DSA");
    verify("SHA1withDSA", dsa, "<body/>", calc("DSA-SHA1", dsa, new TransformList()));

    TransformList key = new TransformList();
    key.set(new String[0], "secret".getBytes());
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec("secret".getBytes(), "HmacSHA1"));
    assertEquals(java.util.Base64.getEncoder().encodeToString(mac.doFinal(signedInfo("<body/>"))), calc("HMAC-SHA1", null, key));
    assertEquals(602, CertificateEntryTest.code(() -> calc("RSA-MD5", null, null)));
  }

  @Test
  public void signsInputDocument() throws Exception
  {
    Certificate2 rsa = cert("RSA");
    String[] docs = { DOC, DOC, DOC.replace(">u<", ">v<") };
    String[] values = new String[docs.length];
    for (int i = 0; i < docs.length; i++)
    {
      SignatureCalculator calc = new SignatureCalculator();
      calc.setInput(new ProcessorInput(docs[i]));
      StringValue out = new StringValue();
      calc.calculateSignature("<body/>", "ds", false, true, "RSA-SHA256", rsa, new TransformList(), out);
      values[i] = out.getValue();
    }
    assertEquals(values[0], values[1]);
    assertNotEquals(values[0], values[2]);
  }

  String append(Certificate2 cert, String path, int position, ByteArrayOutputStream out)
  {
    SignatureParts parts = new SignatureParts();
    parts.signatureElement.setValue(SIG);
    parts.namespacePrefix.setValue("ds");
    parts.signatureMethod.setValue("RSA-SHA256");
    XmlSignatureAppender appender = new XmlSignatureAppender();
    appender.setInput(new ProcessorInput(DOC));
    appender.appendSignature(new XmlSink(out), path, position, false, true, parts, cert, new TransformList());
    return parts.signatureElement.getValue();
  }

  @Test
  public void appendsSignatureElement() throws Exception
  {
    Certificate2 rsa = cert("RSA");
    String[][] cases = { { "", "0", "" }, { "/root/b", "0", "<root xmlns=\"urn:x\"><a id=\"1\">t &amp; u</a><!--c-->" },
      { "//b", "1", "<root xmlns=\"urn:x\"><a id=\"1\">t &amp; u</a><!--c--><b>" } };
    for (String[] c : cases)
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      String sig = append(rsa, c[0], Integer.parseInt(c[1]), out);
      String result = out.toString("UTF-8");
      assertTrue(result, result.startsWith(c[2] + sig));
      assertEquals(DOC, result.replace(sig, ""));
      String value = sig.replaceAll(".*<SignatureValue>(.*)</SignatureValue>.*", "$1");
      verify("SHA256withRSA", rsa, "<doc xmlns=\"urn:x\" >" + SIG + "</doc>", value, DOC);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(608, CertificateEntryTest.code(() -> append(rsa, "/root/zz", 0, out)));
    assertEquals(DOC, out.toString());
  }
}
