package ObraZo;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Test;

public class RsaKeyTest
{
  static java.security.KeyPair keyPair() throws Exception
  {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    return gen.generateKeyPair();
  }

  @Test
  public void exportsAndLoadsBothFormats() throws Exception
  {
    java.security.KeyPair pair = keyPair();
    RSAPrivateCrtKey jdk = (RSAPrivateCrtKey)pair.getPrivate();
    RsaKey key = new RsaKey(jdk.getModulus().toByteArray(), jdk.getPrivateExponent().toByteArray(), jdk.getPrimeP().toByteArray(),
      jdk.getPrimeQ().toByteArray(), jdk.getPrimeExponentP().toByteArray(), jdk.getPrimeExponentQ().toByteArray());
    key.setPublicExponent(jdk.getPublicExponent().toByteArray());
    key.setCoefficient(jdk.getCrtCoefficient().toByteArray());

    for (int format = 0; format < 2; format++)
    {
      key.setFormat(format);
      String pub = key.getPem();
      String priv = key.getXml();
      assertTrue(pub, pub.startsWith(format == 0 ? "<RSAKeyValue><Modulus>" : "-----BEGIN PUBLIC KEY-----"));
      assertTrue(priv, format == 0 ? priv.contains("<D>") : priv.startsWith("-----BEGIN PRIVATE KEY-----"));

      RsaKey pubKey = new RsaKey();
      pubKey.loadKey(pub);
      assertEquals(jdk.getModulus(), new BigInteger(1, pubKey.getModulus()));
      assertEquals(jdk.getPublicExponent(), new BigInteger(1, pubKey.getPublicExponent()));
      assertTrue(pubKey.isPublicOnly());

      RsaKey k = new RsaKey();
      k.loadPrivateKey(priv);
      assertEquals(jdk.getPrivateExponent(), new BigInteger(1, k.getPrivateExponent()));
      k.setFormat(1);
      java.security.spec.PKCS8EncodedKeySpec spec = new java.security.spec.PKCS8EncodedKeySpec(BytesUtil.decode(k.getXml()));
      Signature s = Signature.getInstance("SHA256withRSA");
      s.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
      s.update(new byte[] { 9, 8, 7 });
      byte[] sig = s.sign();
      s.initVerify(pair.getPublic());
      s.update(new byte[] { 9, 8, 7 });
      assertTrue(s.verify(sig));
    }

    assertEquals(122, CertificateEntryTest.code(() -> new RsaKey().loadKey("not a key")));
    assertEquals(122, CertificateEntryTest.code(() -> new RsaKey().loadPrivateKey("<RSAKeyValue><Modulus>AQ==</Modulus></RSAKeyValue>")));
    RsaKey tiny = new RsaKey(new byte[] { 5 }, new byte[] { 3 });
    tiny.setFormat(1);
    assertEquals(105, CertificateEntryTest.code(() -> tiny.getPem()));
  }

  /** The PKCS#1 forms, as openssl genrsa -traditional and openssl rsa -RSAPublicKey_out write them. */
  @Test
  public void loadsPkcs1Keys() throws Exception
  {
    java.security.KeyPair pair = keyPair();
    RSAPrivateCrtKey jdk = (RSAPrivateCrtKey)pair.getPrivate();
    RsaKey k = new RsaKey();
    k.loadPrivateKey(new String(BytesUtil.toPem(PrivateKeyInfo.getInstance(jdk.getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded(), "RSA PRIVATE KEY")));
    BigInteger[] want = { jdk.getModulus(), jdk.getPublicExponent(), jdk.getPrivateExponent(), jdk.getPrimeP(), jdk.getPrimeQ(),
      jdk.getPrimeExponentP(), jdk.getPrimeExponentQ(), jdk.getCrtCoefficient() };
    byte[][] got = { k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(), k.getPrime1(), k.getPrime2(), k.getExponent1(),
      k.getExponent2(), k.getCoefficient() };
    for (int i = 0; i < want.length; i++)
      assertEquals(want[i], new BigInteger(1, got[i]));

    RsaKey pub = new RsaKey();
    pub.loadKey(new String(BytesUtil.toPem(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()).parsePublicKey().getEncoded(), "RSA PUBLIC KEY")));
    assertEquals(jdk.getModulus(), new BigInteger(1, pub.getModulus()));
    assertEquals(jdk.getPublicExponent(), new BigInteger(1, pub.getPublicExponent()));
    assertTrue(pub.isPublicOnly());
  }

  @Test
  public void cloneKeepsItsOwnParts() throws Exception
  {
    RsaKey key = new RsaKey(new byte[] { 1, 2, 3 }, new byte[] { 1, 0, 1 });
    RsaKey copy = (RsaKey)key.clone();
    copy.setModulus(new byte[] { 9 });
    key.reset();
    assertArrayEquals(new byte[] { 9 }, copy.getModulus());
    assertArrayEquals(new byte[] { 1, 0, 1 }, copy.getPublicExponent());
    assertEquals(0, key.getModulus().length);
  }
}
