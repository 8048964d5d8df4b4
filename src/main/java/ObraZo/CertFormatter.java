/*
 * Converts between certificate data and text: formatAltNames decodes a subjectAltName value into
 * labelled text, parseAltNames reads such text back into GeneralNames, and formatCertificate
 * renders an entry's RSA key through RsaKey. Both alt-name methods use the one label table indexed
 * by tag number, so formatted output parses back to the same types.
 */
package ObraZo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

/**
 * Text forms of certificates: subject alternative names and XML key info.
 */
public class CertFormatter
{
  /** 0 gives certificates and keys as PEM, 1 as XML key info. */
  public static int OUTPUT_FORMAT = 0;

  /** The text label of each GeneralName type, by its tag number. */
  private static final String[] altNameLabels = { null, "email", "DNS", null, null, null, "URI", "IP" };

  /**
   * The names of a subjectAltName value as "DNS:a.example, IP:10.0.0.1" text.
   */
  public static String formatAltNames(byte[] data)
  {
    GeneralNames names = new GeneralNames();
    names.decode(data);
    String text = "";
    for (int i = 0; i < names.size(); i++)
    {
      GeneralName name = (GeneralName)names.get(i);
      // Names without a value are skipped; the rest are joined with ", ", each written as its
      // label, a colon and the value.
      if (name.value != null)
        text += (text.length() > 0 ? ", " : "") + altNameLabels[name.type] + ":" + name.value;
    }
    return text;
  }

  /**
   * The names of comma-separated text, each with a label as formatAltNames writes it, or without
   * one: an email address, a URI, an IP address or else a DNS name.
   */
  public static GeneralNames parseAltNames(String value)
  {
    GeneralNames names = new GeneralNames();
    String[] parts = ByteUtil.split(value, ",");
    for (int i = 0; i < parts.length; i++)
    {
      String part = parts[i].trim();
      if (part.length() == 0)
        continue;
      int type = part.contains("@") ? 1 : part.contains("://") ? 6 : (part.matches("[0-9.]+") || part.contains(":")) ? 7 : 2;
      for (int t = 0; t < altNameLabels.length; t++)
      {
        if (altNameLabels[t] != null && part.startsWith(altNameLabels[t] + ":"))
        {
          type = t;
          part = part.substring(altNameLabels[t].length() + 1);
        }
      }
      names.add(new GeneralName(type, part));
    }
    return names;
  }

  /**
   * The RSA key of the entry as an XML RSAKeyValue, with the private parts when includePrivate is
   * set; "" for other keys.
   */
  public static String formatCertificate(CertificateEntry entry, boolean includePrivate)
  {
    PublicKey publicKey = entry.getPublicKey();
    if (!(publicKey instanceof RSAPublicKey))
      return "";
    // BigInteger.toByteArray gives the two's-complement bytes, so a modulus with its top bit set
    // carries a leading zero byte.
    RsaKey key = new RsaKey(((RSAPublicKey)publicKey).getModulus().toByteArray(), ((RSAPublicKey)publicKey).getPublicExponent().toByteArray());
    PrivateKey privateKey = includePrivate ? entry.getPrivateKey() : null;
    // Only a private key with CRT parts, and only when includePrivate is set, fills the private
    // fields and returns getXml; every other case returns getPem.
    if (privateKey instanceof RSAPrivateCrtKey)
    {
      RSAPrivateCrtKey crt = (RSAPrivateCrtKey)privateKey;
      key.setPrivateExponent(crt.getPrivateExponent().toByteArray());
      key.setPrime1(crt.getPrimeP().toByteArray());
      key.setPrime2(crt.getPrimeQ().toByteArray());
      key.setExponent1(crt.getPrimeExponentP().toByteArray());
      key.setExponent2(crt.getPrimeExponentQ().toByteArray());
      key.setCoefficient(crt.getCrtCoefficient().toByteArray());
      return key.getXml();
    }
    return key.getPem();
  }
}
