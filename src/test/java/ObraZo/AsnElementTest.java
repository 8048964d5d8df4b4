/*
 * Checks the ASN.1 value classes by encoding values and decoding them back. Decoding is
 * incremental: decode returns how many bytes it used, and it sets decoded only once the element is
 * complete, so a caller hands in the unused bytes again together with the next ones. Certificates
 * made by the JDK's keytool serve as real DER input.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import org.junit.Test;

public class AsnElementTest
{
  /**
   * Turns spaced hex into bytes, two digits per byte; for example "A1 0B" becomes "A10B" and then
   * the bytes -95 and 11.
   */
  static byte[] hex(String s)
  {
    s = s.replace(" ", "");
    byte[] b = new byte[s.length() / 2];
    for(int i = 0; i < b.length; i++) { b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16); }
    return b;
  }

  @Test
  public void objectIdentifiersEncodeAndDecode()
  {
    String[][] cases = { { "1.2.840.113549.1.7.1", "06 09 2A 86 48 86 F7 0D 01 07 01" }, { "2.5.29.17", "06 03 55 1D 11" },
      { "2.100.3", "06 03 81 34 03" }, { "2.999.1234", "06 04 88 37 89 52" } };
    for(String[] c : cases)
    {
      ObjectIdentifierValue oid = new ObjectIdentifierValue();
      oid.oid = c[0];
      assertArrayEquals(hex(c[1]), oid.encode());
      ObjectIdentifierValue back = new ObjectIdentifierValue();
      // On complete input decode reports the whole encoding as used and marks itself decoded.
      assertEquals(hex(c[1]).length, back.decode(hex(c[1]), 0));
      assertTrue(back.decoded);
      assertEquals(c[0], back.oid);
    }
    for(String bad : new String[] { "06 00", "06 06 2A FF FF FF FF 7F" })
    {
      // Both malformed encodings must throw AsnException with code 446 instead of returning a
      // partial identifier.
      try { new ObjectIdentifierValue().decode(hex(bad), 0); fail(bad); }
      catch(AsnException e) { assertEquals(446, e.getCode()); }
    }
  }

  /** The start of a keytool-made TBSCertificate decodes, whole or in two pieces, and encodes back. */
  @Test
  public void certInfoDecodesTbsCertificateStart() throws Exception
  {
    for(String alg : new String[] { "RSA", "EC" })
    {
      X509Certificate cert = keytoolCertificate(alg);
      byte[] tbs = cert.getTBSCertificate();
      // The split point moves by 1 up to 40 and then by 97 (0, 1, ..., 40, 137, 234, ...), which
      // covers every cut near the header and samples the rest.
      for(int split = 0; split < tbs.length; split += (split < 40) ? 1 : 97)
      {
        CertInfo info = new CertInfo();
        // A prefix leaves the element undecoded; whatever decode did not use is handed in again
        // with the rest of the bytes, and the second call must use exactly that remainder.
        int used = info.decode(Arrays.copyOf(tbs, split), 0);
        assertFalse(info.decoded);
        byte[] rest = Arrays.copyOfRange(tbs, used, tbs.length);
        assertEquals(rest.length, info.decode(rest, 0));
        assertTrue(info.decoded);

        // The version field holds 2, the encoding of a version 3 certificate.
        assertEquals(2, ((AsnInteger)info.versionPart.value).value);
        assertEquals(cert.getSerialNumber(), new BigInteger(info.serialPart.data));
        assertEquals(cert.getSigAlgOID(), info.algorithmPart.algorithm.oid);
        // The algorithm parameters are present only for the RSA signature algorithm and absent for
        // the EC one.
        assertEquals(alg.equals("RSA"), info.algorithmPart.parameters.present);

        // version, serial and algorithm follow the header; they encode back to those bytes
        byte[] encoded = info.encode();
        // The header of the outer SEQUENCE is skipped: when the second byte has its high bit set,
        // its low 7 bits give the number of length bytes that follow (0x82 gives 2 + 2 = 4);
        // otherwise the header is 2 bytes.
        int start = 2 + ((tbs[1] < 0) ? tbs[1] & 0x7f : 0);
        // The first two bytes of the encoding are left out as its header, and the rest must equal
        // the same number of bytes in the certificate.
        assertArrayEquals(Arrays.copyOfRange(tbs, start, start + encoded.length - 2), Arrays.copyOfRange(encoded, 2, encoded.length));
      }
    }
  }

  static X509Certificate keytoolCertificate(String alg) throws Exception
  {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(new ByteArrayInputStream(keytoolStore(alg)), "secret".toCharArray());
    return (X509Certificate)ks.getCertificate("k");
  }

  /** A PKCS#12 store made by keytool: alias k, password secret, a self-signed certificate. */
  static byte[] keytoolStore(String alg) throws Exception
  {
    // Runs keytool from the running JDK in a fresh temporary directory, fails the test unless it
    // exits with 0, and deletes the store once its bytes have been read.
    File dir = Files.createTempDirectory("asn").toFile();
    File store = new File(dir, "k.p12");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
      "-storetype", "PKCS12", "-storepass", "secret", "-alias", "k", "-keyalg", alg, "-dname", "CN=Test").inheritIO().start();
    assertEquals(0, p.waitFor());
    byte[] bytes = Files.readAllBytes(store.toPath());
    store.delete();
    dir.delete();
    return bytes;
  }

  @Test
  public void valueClassesEncodeAndDecode()
  {
    // Builds a sequence from three parts and checks the exact DER, then checks that decoding
    // restores the body's tag and data and the trailer's data.
    EncodedSequence seq = new EncodedSequence();
    seq.header = new BytesWriter(new byte[] { 1, 2 });
    seq.body = new DefaultTypeInfo();
    seq.body.data = "hi".getBytes();
    seq.trailer = new FixedValueField();
    seq.trailer.data = new byte[] { -1 };
    byte[] der = hex("30 0B 04 02 01 02 16 02 68 69 04 01 FF");
    assertArrayEquals(der, seq.encode());
    EncodedSequence back = new EncodedSequence();
    assertEquals(der.length, back.decode(der, 0));
    assertTrue(back.decoded);
    assertEquals(22, back.body.tag);
    assertArrayEquals("hi".getBytes(), back.body.data);
    assertArrayEquals(new byte[] { -1 }, back.trailer.data);

    PipelinedCodec codec = new PipelinedCodec();
    // With a 200-byte header part the lengths need more than one byte, which the fixed six-byte
    // prefix and the 208-byte total show.
    codec.headerCodec = new BytesWriter(new byte[200]);
    codec.bodyCodec = new DefaultTypeInfo();
    byte[] encoded = codec.encode();
    assertArrayEquals(hex("30 81 CD 04 81 C8"), Arrays.copyOf(encoded, 6));
    assertArrayEquals(hex("16 00"), Arrays.copyOfRange(encoded, 206, 208));
    assertEquals(208, encoded.length);
    // in pieces: the unused bytes are handed in again with the next ones
    PipelinedCodec parts = new PipelinedCodec();
    // Out of the first 100 bytes only the 6 header bytes are used, because the 200-byte part is
    // not complete yet.
    int used = parts.decode(Arrays.copyOf(encoded, 100), 0);
    assertEquals(6, used);
    assertFalse(parts.decoded);
    // The second call gets the remaining 208 - 6 = 202 bytes and uses all of them.
    assertEquals(202, parts.decode(Arrays.copyOfRange(encoded, used, encoded.length), 0));
    assertTrue(parts.decoded);
    assertEquals(200, parts.headerCodec.data.length);
    assertEquals(22, parts.bodyCodec.tag);
  }
}
