/*
 * Checks that the two DSA key classes rebuild a usable key pair from the domain parameters and the
 * private value alone. Each nested subclass fills the protected fields directly, and then loadKeys
 * or buildKeys must derive the public value y. That value is compared with the JDK-generated pair
 * and proven by a SHA1withDSA sign-and-verify round trip in assertWorks.
 */
package ObraZo;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import org.junit.Test;

public class DsaKeyTest
{
  static class Holder extends DsaKeyHolder
  {
    Holder(DSAParams d, BigInteger x) { prime = d.getP(); subprime = d.getQ(); generator = d.getG(); privateValue = x; }
  }

  static class Base extends DsaKeyBase
  {
    Base(DSAParams d, BigInteger x) { p = d.getP(); q = d.getQ(); g = d.getG(); this.x = x; }
  }

  static void assertWorks(PrivateKey priv, PublicKey pub, BigInteger y) throws Exception
  {
    assertEquals(y, ((DSAPublicKey)pub).getY());
    Signature s = Signature.getInstance("SHA1withDSA");
    s.initSign(priv);
    s.update(new byte[] { 1 });
    byte[] sig = s.sign();
    s.initVerify(pub);
    s.update(new byte[] { 1 });
    assertTrue(s.verify(sig));
  }

  @Test
  public void derivesPublicValueFromPrivate() throws Exception
  {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
    gen.initialize(1024);
    KeyPair kp = gen.generateKeyPair();
    DSAPrivateKey priv = (DSAPrivateKey)kp.getPrivate();
    BigInteger y = ((DSAPublicKey)kp.getPublic()).getY();

    Holder h = new Holder(priv.getParams(), priv.getX());
    h.loadKeys(null);
    assertWorks(h.getPrivateKey(), h.getPublicKey(), y);
    Base b = new Base(priv.getParams(), priv.getX());
    b.buildKeys("");
    assertWorks(b.getPrivateKey(), b.getPublicKey(), y);
    // The reported bit length is that of the 1024-bit modulus requested from the generator.
    assertEquals(1024, b.getBitLength());

    // A missing private value, or a subprime cleared after construction, makes key building fail
    // with code 280, read through the code helper in CertificateEntryTest.
    Holder noValues = new Holder(priv.getParams(), null);
    assertEquals(280, CertificateEntryTest.code(() -> noValues.loadKeys(null)));
    Base noQ = new Base(priv.getParams(), priv.getX());
    noQ.q = null;
    assertEquals(280, CertificateEntryTest.code(() -> noQ.buildKeys(null)));
  }
}
