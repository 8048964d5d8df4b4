package ObraZo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateEntryTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** A store made by keytool with one key whose certificate has a SAN, key usage and EKU. */
  static File keystore(File dir, String type, String keyAlg) throws Exception
  {
    File f = new File(dir, keyAlg + "." + type);
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", keyAlg,
      "-keysize", keyAlg.equals("DSA") ? "1024" : "2048", "-alias", "mykey", "-dname", "CN=Test,O=Org", "-ext", "SAN=dns:a.example,ip:10.0.0.1",
      "-ext", "KU=digitalSignature,keyEncipherment", "-ext", "EKU=serverAuth", "-keystore", f.getPath(),
      "-storetype", type, "-storepass", "secret", "-keypass", "secret", "-validity", "30").redirectErrorStream(true).start();
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    return f;
  }

  static int code(Runnable r)
  {
    try { r.run(); } catch (ErrorMessages e) { return e.getCode(); }
    return 0;
  }

  @Test
  public void loadsEntriesFromPkcs12AndJks() throws Exception
  {
    for (String type : new String[] { "PKCS12", "JKS" })
    {
      File store = keystore(tmp.getRoot(), type, "RSA");
      CertificateEntry e = new CertificateEntry(type.equals("JKS") ? 2 : 11, store.getPath(), "secret", "mykey");
      assertEquals("CN=Test,O=Org", e.getSubjectDN());
      assertEquals("CN=Test,O=Org", e.getIssuerDN());
      assertEquals(e.getX509Certificate().getSerialNumber().toString(16).toUpperCase(), e.getSerialNumber());
      assertEquals("3", e.getVersion());
      assertTrue(e.getNotBefore().compareTo(e.getNotAfter()) < 0);
      assertEquals("RSA", e.getKeyAlgorithmName());
      assertEquals(1, e.getKeyType());
      assertEquals(2048, e.getKeySize());
      assertEquals("Digital Signatures, Key Encryption", e.getKeyUsageText());
      assertEquals("a.example, 10.0.0.1", e.getSubjectAltNames());
      assertEquals("1.3.6.1.5.5.7.3.1", e.getExtendedKeyUsage());
      assertTrue(e.getPemCertificate().startsWith("-----BEGIN CERTIFICATE-----"));
      assertTrue(e.hasPrivateKey());

      Signature s = Signature.getInstance("SHA256withRSA");
      s.initSign(e.getPrivateKey());
      s.update(new byte[] { 1, 2, 3 });
      byte[] sig = s.sign();
      s.initVerify(e.getPublicKey());
      s.update(new byte[] { 1, 2, 3 });
      assertTrue(s.verify(sig));

      CertificateEntry[] chain = e.getCertificateChain();
      assertEquals(1, chain.length);
      assertEquals("CN=Test,O=Org", chain[0].getSubjectDN());

      RSAPublicKey pub = (RSAPublicKey)e.getPublicKey();
      ByteArrayOutputStream blob = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(blob);
      byte[][] parts = { "ssh-rsa".getBytes(), pub.getPublicExponent().toByteArray(), pub.getModulus().toByteArray() };
      for (byte[] part : parts) { out.writeInt(part.length); out.write(part); }
      String hex = "";
      for (byte b : MessageDigest.getInstance("MD5").digest(blob.toByteArray()))
        hex += (hex.length() > 0 ? ":" : "") + String.format("%02x", b);
      assertEquals(hex, e.getSshPublicKey());

      assertEquals(290, code(() -> e.setStoreFormat(3)));
      assertEquals(290, code(() -> e.setKeyAlias("other")));
      assertEquals(202, code(() -> e.setKeyUsage("Key Encryption")));
      assertEquals(202, code(() -> e.setSubjectAltNames("b.example")));
    }
    assertEquals(271, code(() -> new CertificateEntry(1, "MY", "", "*")));
  }

  @Test
  public void newEntryTakesExtensions()
  {
    CertificateEntry e = new CertificateEntry();
    e.setKeyUsage("key encryption, Data Encryption, unknown");
    assertEquals(0x30, e.getKeyUsageBits());
    assertEquals("Key Encryption, Data Encryption", e.getKeyUsageText());
    e.setKeyUsageBits(0x81);
    assertEquals("Digital Signatures, Encryption Only", e.getKeyUsageText());
    e.setKeyUsageBits(0);
    assertEquals("", e.getKeyUsageText());

    e.setSubjectAltNames("a.example, mail@b.example, IP:10.1.2.3");
    assertEquals("a.example, mail@b.example, 10.1.2.3", e.getSubjectAltNames());
    assertEquals("DNS:a.example, email:mail@b.example, IP:10.1.2.3", e.getSubjectAltNamesText());
    e.setExtendedKeyUsage("1.3.6.1.5.5.7.3.1, 1.3.6.1.5.5.7.3.2");
    assertEquals("1.3.6.1.5.5.7.3.1, 1.3.6.1.5.5.7.3.2", e.getExtendedKeyUsage());
    e.setExtension("1.2.3.4", new byte[] { 4, 1, 7 });
    assertArrayEquals(new byte[] { 4, 1, 7 }, e.getExtension("1.2.3.4"));
  }
}
