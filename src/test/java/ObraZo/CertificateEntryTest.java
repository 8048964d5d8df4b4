/*
 * Checks CertificateEntry on stores made by keytool and on certificates built with BouncyCastle.
 * It covers reading a loaded entry's fields, signing with its keys, the SSH fingerprint, the error
 * codes from setters on a stored entry, removing an entry from its store file, and building key
 * usage, subject alternative names and other extensions on a new entry.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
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
    // DSA is given 1024 bits and other algorithms 2048; the extensions supply the SAN, key usage
    // and EKU that the assertions read back later.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", keyAlg,
      "-keysize", keyAlg.equals("DSA") ? "1024" : "2048", "-alias", "mykey", "-dname", "CN=Test,O=Org", "-ext", "SAN=dns:a.example,ip:10.0.0.1",
      "-ext", "KU=digitalSignature,keyEncipherment", "-ext", "EKU=serverAuth", "-keystore", f.getPath(),
      "-storetype", type, "-storepass", "secret", "-keypass", "secret", "-validity", "30").redirectErrorStream(true).start();
    // The merged output is read to the end before waitFor, so that a full output pipe cannot block
    // keytool.
    p.getInputStream().readAllBytes();
    assertEquals(0, p.waitFor());
    return f;
  }

  /** A self-signed certificate made with BouncyCastle, with the key usage and one DNS name. */
  static X509Certificate certificate(int keyUsage, String dns) throws Exception
  {
    java.security.KeyPair pair = RsaKeyTest.keyPair();
    X500Name name = new X500Name("CN=" + dns);
    // The certificate is valid for one day (86400000 ms) from now; key usage is added as a
    // critical extension and the DNS name as a non-critical one.
    JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new java.util.Date(),
      new java.util.Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic());
    b.addExtension(org.bouncycastle.asn1.x509.Extension.keyUsage, true, new KeyUsage(keyUsage));
    b.addExtension(org.bouncycastle.asn1.x509.Extension.subjectAlternativeName, false, new org.bouncycastle.asn1.x509.GeneralNames(
      new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.dNSName, dns)));
    return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
  }

  /**
   * Returns the ErrorMessages code the action throws, or 0 if it throws nothing, so that error
   * cases fit into one assertEquals.
   */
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
      // The store is opened by type number, path, password and alias.
      CertificateEntry e = new CertificateEntry(type.equals("JKS") ? 2 : 11, store.getPath(), "secret", "mykey");
      assertEquals("CN=Test,O=Org", e.getSubjectDN());
      assertEquals("CN=Test,O=Org", e.getIssuerDN());
      // The serial number is expected as upper-case hex with no leading zeros, as
      // BigInteger.toString(16) writes it.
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
      // Builds the SSH public-key blob: "ssh-rsa", the exponent and the modulus, each with a
      // 4-byte length in front, then formats the MD5 of the blob as lower-case hex pairs joined by
      // colons.
      ByteArrayOutputStream blob = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(blob);
      byte[][] parts = { "ssh-rsa".getBytes(), pub.getPublicExponent().toByteArray(), pub.getModulus().toByteArray() };
      for (byte[] part : parts) { out.writeInt(part.length); out.write(part); }
      String hex = "";
      for (byte b : MessageDigest.getInstance("MD5").digest(blob.toByteArray()))
        hex += (hex.length() > 0 ? ":" : "") + String.format("%02x", b);
      assertEquals(hex, e.getSshPublicKey());

      // On an entry loaded from a store, changing the store format or alias throws code 290, and
      // changing key usage or SAN throws code 202.
      assertEquals(290, code(() -> e.setStoreFormat(3)));
      assertEquals(290, code(() -> e.setKeyAlias("other")));
      assertEquals(202, code(() -> e.setKeyUsage("Key Encryption")));
      assertEquals(202, code(() -> e.setSubjectAltNames("b.example")));
    }
    // The test expects opening store type 1 named MY with alias * to throw code 271.
    assertEquals(271, code(() -> new CertificateEntry(1, "MY", "", "*")));
  }

  @Test
  public void removeFromStoreRewritesTheStoreFile() throws Exception
  {
    for (String type : new String[] { "PKCS12", "JKS" })
    {
      File store = keystore(tmp.getRoot(), type, "RSA");
      // Removal writes the store file again, which reloading it with the JDK confirms.
      new CertificateEntry(type.equals("JKS") ? 2 : 11, store.getPath(), "secret", "mykey").removeFromStore();
      KeyStore ks = KeyStore.getInstance(type);
      try (FileInputStream in = new FileInputStream(store)) { ks.load(in, "secret".toCharArray()); }
      assertFalse(ks.containsAlias("mykey"));
    }
  }

  @Test
  public void newEntryTakesExtensions()
  {
    CertificateEntry e = new CertificateEntry();
    // Names match regardless of case and unknown names are dropped, so two known names give 0x20 |
    // 0x10 = 0x30, and the text uses the standard spelling.
    e.setKeyUsage("key encryption, Data Encryption, unknown");
    assertEquals(0x30, e.getKeyUsageBits());
    assertEquals("Key Encryption, Data Encryption", e.getKeyUsageText());
    // Names are listed from the highest bit down: 0x81 gives the name for 0x80 first and then the
    // name for 0x01, and 0 gives an empty string.
    e.setKeyUsageBits(0x81);
    assertEquals("Digital Signatures, Encryption Only", e.getKeyUsageText());
    e.setKeyUsageBits(0);
    assertEquals("", e.getKeyUsageText());

    // A plain name is taken as DNS, a name with @ as email and an IP: prefix as an IP address;
    // getSubjectAltNames drops the type prefixes and getSubjectAltNamesText shows them.
    e.setSubjectAltNames("a.example, mail@b.example, IP:10.1.2.3");
    assertEquals("a.example, mail@b.example, 10.1.2.3", e.getSubjectAltNames());
    assertEquals("DNS:a.example, email:mail@b.example, IP:10.1.2.3", e.getSubjectAltNamesText());
    e.setExtendedKeyUsage("1.3.6.1.5.5.7.3.1, 1.3.6.1.5.5.7.3.2");
    assertEquals("1.3.6.1.5.5.7.3.1, 1.3.6.1.5.5.7.3.2", e.getExtendedKeyUsage());
    e.setExtension("1.2.3.4", new byte[] { 4, 1, 7 });
    assertArrayEquals(new byte[] { 4, 1, 7 }, e.getExtension("1.2.3.4"));
  }

  /** Bits 0-7 of the BIT STRING are the low byte of the number; decipherOnly (bit 8) is 0x8000. */
  @Test
  public void keyUsageBitStringOrder() throws Exception
  {
    CertificateEntry e = new CertificateEntry();
    // BouncyCastle's keyAgreement, keyCertSign and decipherOnly flags are 0x08, 0x04 and 0x8000,
    // so the extension holds 0x800C.
    e.setCertificate(certificate(KeyUsage.keyAgreement | KeyUsage.keyCertSign | KeyUsage.decipherOnly, "a.example"));
    assertEquals(0x0C, e.getKeyUsageBits());
    assertEquals("Key Agreement, Certificate Signing", e.getKeyUsageText());
    // getKeyUsageBits keeps only the low byte (0x0C), and the text names only those bits, but the
    // bits text gives the full value in decimal: 32768 + 12 = 32780.
    assertEquals("32780", e.getKeyUsageBitsText());
    for (int bits : new int[] { 0x34, 0x8008 })
    {
      CertificateEntry n = new CertificateEntry();
      n.setKeyUsageBits(bits);
      assertArrayEquals(new KeyUsage(bits).getEncoded(), n.getExtension("2.5.29.15"));
    }
  }

  @Test
  public void setCertificateReadsTheNewExtensions() throws Exception
  {
    CertificateEntry e = new CertificateEntry();
    // Setting a second certificate must replace the SAN and key usage read from the first one.
    e.setCertificate(certificate(KeyUsage.digitalSignature, "a.example"));
    assertEquals("a.example", e.getSubjectAltNames());
    e.setCertificate(certificate(KeyUsage.keyEncipherment, "b.example"));
    assertEquals("b.example", e.getSubjectAltNames());
    assertEquals("Key Encryption", e.getKeyUsageText());
  }
}
