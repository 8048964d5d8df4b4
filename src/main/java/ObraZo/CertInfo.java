/*
 * Plays two roles over X.509 data. As an ASN.1 element it encodes and decodes a SEQUENCE of
 * version, serial number and algorithm identifier. Its parse method keeps a whole DER certificate
 * together with its decoded TBSCertificate. As a store entry it wraps an X509Certificate loaded
 * under an alias, or holds only key text, and turns the certificate's fields into display strings.
 * Every certificate getter returns an empty string, an empty list or 0 when no certificate is
 * loaded, so callers need no null checks.
 */
package ObraZo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

class CertInfo extends AsnElement
{
  /**
   * The three parts are decoded and encoded in this field order: version, then serial number, then
   * algorithm identifier.
   */
  AsnVersion       versionPart   = null;
  AsnSerialNumber   serialPart    = null;

  AsnAlgorithmId         algorithmPart = null;

  /** The DER of a parsed certificate, and its TBSCertificate. */
  byte[]         encoded        = null;
  TbsCertificate tbsCertificate = null;

  public CertInfo()
  {
    // The parts are created here and every other constructor calls this(), so decodeValue and
    // writeTo can use them without null checks.
    this.versionPart = new AsnVersion();
    this.serialPart  = new AsnSerialNumber();

    this.algorithmPart = new AsnAlgorithmId();

    // universal, constructed SEQUENCE
    tag = 48;
  }


  @Override
  public void writeTo(AsnEncoder asn1enc) throws AsnException
  {
    // The parts go into a separate encoder first, so the finished element reaches asn1enc in a
    // single write.
    AsnEncoder enc = new AsnEncoder();

    this.versionPart.writeTo(enc);
    this.serialPart.writeTo(enc);
    this.algorithmPart.writeTo(enc);

    enc.encodeTag(tag);
    asn1enc.write(enc.toByteArray());
  }


  /**
   * Reads a DER certificate: keeps its bytes and decodes its TBSCertificate.
   */
  public void parse(byte[] der) throws AsnException
  {
    AsnPrimitive certificate = new AsnPrimitive();
    // The outer element is decoded from offset 0, and the TBSCertificate from offset 0 of that
    // element's content bytes.
    certificate.decode(der, 0);
    TbsCertificate tbs = new TbsCertificate();
    tbs.decode(certificate.data, 0);
    // Fields are assigned only after this check, so a failed parse throws error 446 and leaves any
    // earlier certificate in place.
    if(!tbs.decoded) { throw new AsnException(446, "Error decoding certificate."); }
    this.encoded = der;
    this.tbsCertificate = tbs;
  }


  @Override
  protected int decodeValue(byte[] data, int start)
  {
    // Each part starts where the previous one ended. At the first part that fails, its offset is
    // returned without decodeEnd and the later parts stay undecoded, which callers can see through
    // their decoded flags.
    int offset = this.versionPart.decode(data, start);
    if(!this.versionPart.decoded) { return offset; }

    offset = this.serialPart.decode(data,offset);
    if(!this.serialPart.decoded) { return offset; }

    offset = this.algorithmPart.decode(data,offset);
    if(!this.algorithmPart.decoded) { return offset; }

    return decodeEnd(data,offset);
  }

  

  /** The loaded certificate; null for a new entry or for key text. */
  private X509Certificate certificate = null;
  /** The store alias the certificate was loaded under. */
  private String keyId = "";
  /**
   * An explicit algorithm name; while it is null, getKeyAlgorithm reads the name from the
   * certificate's public key.
   */
  private String keyAlgorithm = null;
  /** Key text (PEM or XML) that RsaKeyCodec.decode reads. */
  private String keyText = "";

  /**
   * Indexed by key usage bit position, in the order of the array that X509Certificate.getKeyUsage
   * returns.
   */
  private static final String[] usageNames = { "digitalSignature", "nonRepudiation", "keyEncipherment",
    "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

  /**
   * A certificate loaded from a store under the alias keyId.
   */
  public CertInfo(String keyId, X509Certificate certificate)
  {
    this();
    // A null alias is stored as an empty string, so this constructor never leaves getKeyId
    // returning null.
    this.keyId = (keyId == null) ? "" : keyId;
    this.certificate = certificate;
  }

  /**
   * Key text given with the store format, provider and alias of a CertificateEntry.
   */
  public CertInfo(int storeFormat, String keyText, String provider, String keyAlias)
  {
    // No certificate is stored here, so isPemOnly returns true and the certificate getters return
    // empty values.
    this();
    this.keyText = keyText;
    this.keyId = keyAlias;
  }

  /** The private key that goes with the certificate; Certificate2 holds one. */
  public PrivateKey getPrivateKey()
  {
    // This class never holds a private key, so the result is always null.
    return null;
  }

  public String getKeyText()
  {
    return keyText;
  }

  public String getKeyId()
  {
    return keyId;
  }

  /** True when there is only key text and no certificate. */
  public boolean isPemOnly()
  {
    return certificate == null;
  }

  /** The DER certificate, empty when none is loaded. */
  public byte[] getRawBytes()
  {
    try
    {
      // A failure of getEncoded is rethrown as StoreException 270 carrying its description.
      return (certificate == null) ? new byte[0] : certificate.getEncoded();
    }
    catch(Exception e)
    {
      throw new StoreException(270, StoreException.describe(e));
    }
  }

  /** The certificate's extensions, each with the value inside its OCTET STRING. */
  public Vector getExtensions()
  {
    Vector extensions = new Vector();
    if(certificate == null) { return extensions; }
    // Critical extensions are listed first, then non-critical ones; a null OID set counts as
    // empty.
    for(int critical = 1; critical >= 0; critical--)
    {
      java.util.Set oids = (critical == 1) ? certificate.getCriticalExtensionOIDs() : certificate.getNonCriticalExtensionOIDs();
      for(Iterator it = (oids == null) ? new Vector().iterator() : oids.iterator(); it.hasNext(); )
      {
        String oid = (String)it.next();
        extensions.add(new Extension(oid, new DerReader(certificate.getExtensionValue(oid)).readValue(), critical == 1));
      }
    }
    return extensions;
  }

  public String getSubject()
  {
    return (certificate == null) ? "" : certificate.getSubjectX500Principal().getName();
  }

  public String getIssuer()
  {
    return (certificate == null) ? "" : certificate.getIssuerX500Principal().getName();
  }

  /** The serial number in upper-case hex. */
  public String getSerial()
  {
    // Hex without leading zeros: a serial of 255 gives "FF".
    return (certificate == null) ? "" : certificate.getSerialNumber().toString(16).toUpperCase();
  }

  public String getKeyName()
  {
    return keyId;
  }

  public String getSignatureAlg()
  {
    return (certificate == null) ? "" : certificate.getSigAlgName();
  }

  public String getKeyAlgorithm()
  {
    // A name set through setKeyAlgorithm wins even when a certificate is loaded; with neither a
    // name nor a certificate, the result is empty.
    if(keyAlgorithm != null || certificate == null) { return (keyAlgorithm == null) ? "" : keyAlgorithm; }
    return certificate.getPublicKey().getAlgorithm();
  }

  public void setKeyAlgorithm(String value)
  {
    this.keyAlgorithm = value;
  }

  /** The key size in bits: the RSA modulus, the DSA prime or the EC order. */
  public int getKeySize()
  {
    // Any other key type, or no certificate, gives 0; a 2048-bit RSA modulus gives 2048.
    PublicKey key = (certificate == null) ? null : certificate.getPublicKey();
    if(key instanceof RSAPublicKey) { return ((RSAPublicKey)key).getModulus().bitLength(); }
    if(key instanceof DSAPublicKey) { return ((DSAPublicKey)key).getParams().getP().bitLength(); }
    if(key instanceof ECPublicKey) { return ((ECPublicKey)key).getParams().getOrder().bitLength(); }
    return 0;
  }

  /** The names of the key usage bits set, comma-delimited. */
  public String getKeyUsage()
  {
    // The array is null when the certificate has no key usage extension, which gives an empty
    // string, and bits past the nine names are ignored. Example: bits 0 and 2 set give
    // "digitalSignature, keyEncipherment".
    boolean[] usage = (certificate == null) ? null : certificate.getKeyUsage();
    String value = "";
    for(int i = 0; usage != null && i < usage.length && i < usageNames.length; i++)
    {
      if(usage[i]) { value += ((value.length() > 0) ? ", " : "") + usageNames[i]; }
    }
    return value;
  }

  /** The key usage bits as a number: bit 0 (digitalSignature) is 0x80, bit 8 is 0x8000. */
  public String getKeyUsageBits()
  {
    boolean[] usage = (certificate == null) ? null : certificate.getKeyUsage();
    int bits = 0;
    // Example: digitalSignature (bit 0) and keyEncipherment (bit 2) give 0x80 | 0x20 = 160; only
    // the first 16 bits are read.
    for(int i = 0; usage != null && i < usage.length && i < 16; i++)
    {
      if(usage[i]) { bits |= (i < 8) ? (0x80 >> i) : (0x8000 >> (i - 8)); }
    }
    return String.valueOf(bits);
  }

  public String getKeyFormat()
  {
    return (certificate == null) ? "" : certificate.getPublicKey().getFormat();
  }

  public String getVersion()
  {
    // X509Certificate.getVersion is 1-based, so a v3 certificate gives "3".
    return (certificate == null) ? "" : String.valueOf(certificate.getVersion());
  }

  public String getNotBefore()
  {
    return (certificate == null) ? "" : formatDate(certificate.getNotBefore());
  }

  public String getNotAfter()
  {
    return (certificate == null) ? "" : formatDate(certificate.getNotAfter());
  }

  /** A date as yyyy-MM-dd HH:mm:ss in UTC. */
  private static String formatDate(Date date)
  {
    // A new formatter is made per call, since SimpleDateFormat is not thread-safe and must not be
    // shared.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(date);
  }
}
