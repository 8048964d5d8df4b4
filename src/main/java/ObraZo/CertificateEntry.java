package ObraZo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Vector;

/**
 * A certificate entry, including the certificate itself and its associated private key (if any)
 */
public class CertificateEntry extends CertificateBase {
  /**
   * Parallel to purposeNames: the bit at index i is named by purposeNames[i]. The eight bits cover
   * exactly the low byte that getKeyUsageBits keeps.
   */
  protected static final int[] purposeBits = new int[] {0x80,0x40,0x20,0x10,
                                                        0x08,0x04,0x02,0x01};
  /**
   * Order must match purposeBits. setKeyUsage matches input against these names ignoring case, so
   * renaming one changes which strings are accepted.
   */
  protected static final String[] purposeNames = new String[] { "Digital Signatures", "Key Authentication",
                                                                "Key Encryption", "Data Encryption",
                                                                "Key Agreement", "Certificate Signing",
                                                                "Key Signing", "Encryption Only" };

  /**
   * Empty means "not yet built". getCertBytes fills it from the raw certificate on first use.
   */
  private byte[] certBytes = EMPTY_BYTES;

  private byte[] storeBytes = ByteUtil.toBytes("MY");
  private String alias = "";
  private String certAlias = "";
  private String provider = "";
  private String keyAlias = "";
  /**
   * -1 marks the key type as not yet computed. getKeyType caches its result here.
   */
  private int keyType = -1;
  private int storeFormat = 0;

  private CertInfo certInfo = null;
  private Vector extensions = null;

  private StoreHandler storeHandler = null;

  /**
   * New entries accept extension and key setters; loaded entries throw StoreException 202 from
   * them.
   */
  private boolean isNew = false;
  /**
   * Once true, the store setters throw StoreException 290, because the handler and CertInfo
   * already reflect the earlier settings.
   */
  private boolean isLoaded = false;

  /**
   * A new entry has an empty CertInfo and no store handler, so handler-backed getters return
   * empty, null or zero.
   */
  public CertificateEntry() {
    super();
    isNew = true;
    certInfo = new CertInfo();
  }

  public CertificateEntry(int storeFormat, byte[] storeBytes, String provider, String keyAlias, byte[] certBytes) {
    this();
    // this() marked the entry new, so it is cleared before loading; loaded entries reject the
    // extension setters.
    this.isNew = false;
    loadCertificate(storeFormat, storeBytes, provider, keyAlias, certBytes);
  }

  public CertificateEntry(int storeFormat, byte[] storeBytes, String provider, String keyAlias) {
    this(storeFormat, storeBytes, provider, keyAlias, EMPTY_BYTES);
  }

  public CertificateEntry(int storeFormat, String storeName, String provider, String keyAlias) {
    this(storeFormat, ByteUtil.toBytes(storeName), provider, keyAlias, EMPTY_BYTES);
  }

  public CertificateEntry(int storeFormat, String storeName, String provider, byte[] certBytes) {
    this(storeFormat, ByteUtil.toBytes(storeName), provider, "", certBytes);
  }

  public CertificateEntry(int storeFormat, byte[] storeBytes, String provider, byte[] certBytes) {
    this(storeFormat, storeBytes, provider, "", certBytes);
  }

  public CertificateEntry(byte[] storeBytes) {
    // Uses store format 9, with the given bytes as store bytes, an empty provider and key alias
    // "*".
    this(9, storeBytes, "", "*", EMPTY_BYTES);
  }

  public CertificateEntry(String storeName) {
    // Uses store format 8, which initStore excludes from copying store bytes into certBytes.
    this(8, ByteUtil.toBytes(storeName), "", "*", EMPTY_BYTES);
  }

  /**
   * Loads the entry from the given store.
   */
  private void loadCertificate(int storeFormat, byte[] storeBytes, String provider, String keyAlias, byte[] certBytes) {
    // These fields must be set before initStore, which reads storeFormat, storeBytes and provider.
    this.storeFormat = storeFormat;
    this.storeBytes = ByteUtil.copy(storeBytes);
    this.provider = provider;
    this.keyAlias = keyAlias;
    this.certBytes = ByteUtil.copy(certBytes);
    // The friendly alias starts out as the provider name.
    this.alias = provider;
    // For formats 6 and up other than 6, 8, 11 and 12, this may replace the certBytes copied above
    // with the store bytes.
    initStore();
    // loadEntry receives the argument, not the field that initStore may have replaced.
    this.certInfo = this.storeHandler.loadEntry(keyAlias, certBytes);
    this.certAlias = keyAlias;
    this.isLoaded = true;
  }

  /**
   * Creates the store handler that matches the store format.
   */
  private void initStore() {
    // Instantiate the Store wrapper.
    if (storeFormat == 11 || storeFormat == 12)
      this.storeHandler = new PkcsStore();
    else if (ConfigFlags.LEGACY_MODE || storeFormat == 5 || storeFormat == 4)
      this.storeHandler = new MemoryStore();
    else if (storeFormat >= 6) {
      // Check order matters: 11 and 12 are claimed first, and LEGACY_MODE claims every other
      // format before this branch.
      this.storeHandler = new ProviderStore();
      // For these formats, non-empty store bytes also serve as the certificate bytes, except for
      // formats 6 and 8.
      if (this.storeBytes.length > 0 && this.storeFormat != 6 && this.storeFormat != 8) {
        this.certBytes = ByteUtil.copy(this.storeBytes);
      }
    }
    else if (storeFormat == 3 || storeFormat == 2)
      this.storeHandler = new JksStore();
    else
      throw new StoreException(271, "Store type not supported.");

    // Formats below 2 reach here only in legacy mode; otherwise they throw StoreException 271
    // above.
    this.storeHandler.init(storeFormat, storeBytes, provider);
  }

  /**
   * Internal cert info container.
   *
   * @return the certInfo
   */
  public CertInfo getCertInfo() {
    return this.certInfo;
  }

  /**
   * Removes the certificate from the store.
   */
  public void removeFromStore() {
    if (this.certInfo != null)
      this.storeHandler.removeEntry(this.certInfo.getKeyId());
  }

  public boolean isNew() {
    return this.isNew;
  }

  public void setNew(boolean isNew) {
    this.isNew = isNew;
  }

  /**
   * Gets the store bytes.
   */
  public byte[] getStoreBytes() {
    // Returns the internal array; the setter copies its input, but this getter does not copy its
    // output.
    return this.storeBytes;
  }

  /**
   * The store provider name
   */
  public String getProvider() {
    return this.provider;
  }

  /**
   * Gets the store format.
   */
  public int getStoreFormat() {
    return this.storeFormat;
  }

  /**
   * Sets the store format.
   *
   * @param value the type to set
   */
  public void setStoreFormat(int value) {
    if (this.isLoaded)
      throw new StoreException(290, "This field cannot be set if a certificate is already loaded.");
    this.storeFormat = value;
  }

  /**
   * Sets the store bytes.
   *
   * @param value the value to set
   */
  public void setStoreBytes(byte[] value) {
    if (this.isLoaded)
      throw new StoreException(290, "This field cannot be set if a certificate is already loaded.");
    this.storeBytes = ByteUtil.copy(value);
  }

  /**
   * Sets the store provider or certificate alias
   *
   * @param value the provider/alias to set
   */
  public void setProvider(String value) {
    if (this.isLoaded)
      throw new StoreException(290, "This field cannot be set if a certificate is already loaded.");
    // A new provider also resets the friendly alias and rebuilds the handler at once, so set
    // storeFormat and storeBytes first.
    this.provider = value;
    this.alias = value;
    initStore();
  }

  /**
   * Sets the key or certificate alias
   *
   * @param value the alias to set
   */
  public void setKeyAlias(String value) {
    if (this.isLoaded)
      throw new StoreException(290, "This field cannot be set if a certificate is already loaded.");
    this.keyAlias = value;
    // The handler is created here only when setProvider has not already created it.
    if (this.storeHandler == null) {
      initStore();
    }

    // Setting the key alias loads the entry, so every store setter throws after this.
    this.certInfo = this.storeHandler.loadEntry(this.keyAlias, certBytes);
    this.extensions = null;
    this.isLoaded = true;
  }

  /**
   * Loads the certificate from the given bytes
   *
   * @param value the certificate bytes to set
   */
  public void setCertBytes(byte[] value) {
    if (this.isLoaded)
      throw new StoreException(290, "This field cannot be set if a certificate is already loaded.");
    this.certBytes = ByteUtil.copy(value);
    // Requires an existing store handler, for example from setProvider; this method does not
    // create one.
    this.certInfo = this.storeHandler.loadEntry(this.keyAlias, value);
    this.extensions = null;
    this.isLoaded = true;
  }

  /**
   * Returns the certificates in the chain.
   */
  public Certificate[] getCertificates() {
    // A new entry with no handler yields null here, not an empty array.
    if (this.storeHandler == null)
      return null;
    Certificate[] chain = this.storeHandler.getCertificates(this.certInfo.getKeyId());
    return chain;
  }

  /**
   * Returns the certificates in the chain as entries.
   */
  public CertificateEntry[] getCertificateChain() {
    if (this.storeHandler == null)
      return null;

    try {
      CertificateEntry[] chain = this.storeHandler.getCertificateChain(this.certInfo.getKeyId());

      return chain;
    } catch (Exception e) {
      // Any failure is rethrown as StoreException 274 carrying the described cause.
      throw new StoreException(274, "Unable to retrieve certificate chain: " + StoreException.describe(e));
    }
  }

  /**
   * Sets the friendly alias for the certificate
   *
   * @param value the alias to set
   */
  public void setAlias(String value) {
    this.alias = value;
  }

  /**
   * Gets the friendly alias for the certificate, or an empty string if none is set.
   */
  public String getAlias() {
    return this.alias != null ? this.alias : "";
  }

  /**
   * Gets the encoded certificate bytes.
   */
  public byte[] getEncoded() {
    // Output format 1 switches the encoding to XML key info.
    if (CertFormatter.OUTPUT_FORMAT == 1)
      return getPemChain();
    return getCertBytes();
  }

  /**
   * Gets the encoded certificate bytes, PEM-wrapped for most store formats.
   */
  public byte[] getCertBytes() {
    // Built once and cached. If the raw certificate is empty, nothing is cached and the next call
    // tries again.
    if (this.certBytes == null || this.certBytes.length == 0) {
      byte[] rawBytes = getRawCert();

      // Make sure we've converted it to PEM.
      if (this.storeFormat == 13 || this.storeFormat == 10)
        this.certBytes = rawBytes;
      else if (rawBytes.length > 0)
        this.certBytes = ByteUtil.toPem(rawBytes, "CERTIFICATE");
    }

    return this.certBytes;
  }

  /**
   * The XML key info, including the private key when available.
   */
  public byte[] getPemChain() {
    return encodeKeyInfo(true);
  }

  /**
   * fullChain adds the private key XML when one is available.
   */
  public byte[] encodeKeyInfo(boolean fullChain) {
    if (this.certInfo == null)
      return EMPTY_BYTES;
    byte[] certDer = getRawCert();
    String result = "";
    // XML formatting is used when the certificate is PEM-only or has no DER. The private key is
    // tried first, and the certificate XML is used when that comes back empty.
    if (certInfo.isPemOnly() || certDer == null || certDer.length <= 0) {
      if (fullChain) {
        result = getXmlPrivateKey();
      }
      if (ByteUtil.isEmpty(result)) {
        result = getXmlCertificate();
      }
    } else {
      result = "<X509Data><X509Certificate>";
      result += ByteUtil.formatLines(ByteUtil.encodeBase64(certDer, 0, certDer.length, true, 72));
      result += "</X509Certificate></X509Data>";
    }

    return ByteUtil.toBytes(result);
  }

  /**
   * Gets the raw certificate bytes.
   *
   * @return a byte array containing the encoded certificate
   */
  public byte[] getRawCert() {
    if (this.certInfo == null)
      return EMPTY_BYTES;
    return this.certInfo.getRawBytes();
  }

  /**
   * The comma-delimited string of subject alternative names (SAN) for the certificate.  Returns empty if the certificate does not have a SAN.
   */
  public String getSubjectAltNames() {
    String value = "";
    byte[] data = getExtension("2.5.29.17");
    if (data == null || data.length <= 0) {
      return value;
    }

    GeneralNames names = new GeneralNames();
    names.decode(data);

    for (int i = 0; i < names.size(); i++) {
      GeneralName name = (GeneralName)names.get(i);
      // Names with a null value are skipped. For example, a.example and b.example give "a.example,
      // b.example".
      if (name.value != null) {
        if (value.length() > 0)
          value += ", ";
        value += name.value;
      }
    }

    return value;
  }

  /**
   * The formatted subject alternative names for the certificate.  Returns an empty string if the certificate does not have
   * a SAN.
   */
  public String getSubjectAltNamesText() {
    byte[] data = getExtension("2.5.29.17");
    if (data != null && data.length > 0) {
      return CertFormatter.formatAltNames(data);
    }

    return "";
  }

  /**
   * The SAN can be a comma-separated list of values.
   *
   * @param value
   */
  public void setSubjectAltNames(String value) {
    // Replaces or adds the SAN extension. setExtension throws for loaded certificates.
    setExtension("2.5.29.17", CertFormatter.parseAltNames(value).encode());
  }

  /**
   * The binary value for the extension, or empty if the extension does not exist.
   *
   * @param extensionOid
   * @return the value
   */
  public byte[] getExtension(String extensionOid) {
    byte[] value = EMPTY_BYTES;
    // Extensions load lazily; they stay null when there is no CertInfo, and an empty array is
    // returned.
    if (this.extensions == null)
      loadExtensions();
    if (this.extensions == null)
      return value;
    for (int i = 0; i < this.extensions.size(); i++) {
      Extension ext = (Extension)this.extensions.elementAt(i);
      // The first extension with a matching OID wins.
      if (extensionOid.equals(ext.getOid())) {
        value = ext.getValue();
        break;
      }
    }

    return value;
  }

  /**
   * Only available if the cert has not yet been loaded;
   * i.e., not available if loaded from a file or store.
   *
   * @param oid
   * @param value
   */
  public void setExtension(String oid, byte[] value) {
    if (!isNew)
      throw new StoreException(202, "This property may not be set when a certificate is loaded.");

    if (this.extensions == null)
      loadExtensions();
    // With no CertInfo there is no extension list, so the value is dropped.
    if (this.extensions == null)
      return;
    for (int i = 0; i < this.extensions.size(); i++) {
      Extension ext = (Extension)this.extensions.elementAt(i);
      if (oid.equals(ext.getOid())) {
        // An existing value is replaced with the caller's array as given; new extensions below get
        // a copy.
        ext.setValue(value);
        return;
      }
    }

    this.extensions.add(new Extension(oid, ByteUtil.copy(value), false));
  }

  /**
   * Loads the extensions from the cert info, once.
   */
  public Vector loadExtensions() {
    // Loaded once and cached; setKeyAlias, setCertBytes and setCertificate drop the list when they
    // load a new CertInfo.
    if (this.extensions == null && this.certInfo != null)
      this.extensions = this.certInfo.getExtensions();
    return this.extensions;
  }

  /**
   * Comma-delimited extended key usage values.
   */
  public String getExtendedKeyUsage() {
    byte[] data = getExtension("2.5.29.37");

    if (data != null && data.length != 0) {
      // Strips an outer DER wrapper when one can be read; otherwise the bytes are decoded as they
      // are.
      try {
        DerReader reader = new DerReader(data);
        data = reader.readValue();
      } catch (Exception ex) {}

      String value = "";
      ExtKeyUsageList usages = new ExtKeyUsageList();
      usages.decode(data);

      for (int i = 0; i < usages.size(); i++)
        value += (value.length() > 0 ? ", " : "") + ((KeyPurposeId)usages.get(i)).value;

      return value;
    }

    return "";
  }

  public void setExtendedKeyUsage(String value) {
    if (!isNew)
      throw new StoreException(202, "This property may not be set when a certificate is loaded.");

    ExtKeyUsageList usages = new ExtKeyUsageList();
    String[] values = ByteUtil.split(value, ",");
    for (int i = 0; i < values.length; i++) {
      String oid = values[i].trim();
      KeyPurposeId purposeId = new KeyPurposeId();
      purposeId.value = oid;
      usages.add(purposeId);
    }

    byte[] data = usages.encode();
    setExtension("2.5.29.37", data);
  }

  /**
   * The full distinguished name of the subject entity.
   */
  public String getSubjectDN() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getSubject();
  }

  /**
   * The full distinguished name of the issuing entity.
   */
  public String getIssuerDN() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getIssuer();
  }

  /**
   * The certificate serial number.
   */
  public String getSerialNumber() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getSerial();
  }

  /**
   * The friendly name of the private key.
   */
  public String getKeyName() {
    // Falls back to the key alias when no CertInfo exists.
    if (this.certInfo == null)
      return keyAlias;
    return this.certInfo.getKeyName();
  }

  /**
   * The name of the signature algorithm.
   */
  public String getSignatureAlgorithm() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getSignatureAlg();
  }

  /**
   * The KeyStore type.
   */
  public String getStoreType() {
    if (this.storeHandler == null)
      return "";
    return this.storeHandler.getStoreType(this.certInfo.getKeyId());
  }

  /**
   * True if this certificates has an associated private key, False otherwise.
   */
  public boolean hasPrivateKey() {
    if (this.storeHandler == null)
      return false;
    return this.storeHandler.hasPrivateKey(this.certInfo.getKeyId());
  }

  /**
   * Returns the paired private key in the configured output format.
   */
  public String getPemPrivateKey() {
    if (CertFormatter.OUTPUT_FORMAT == 1)
      return getXmlPrivateKey();
    return getPrivateKeyString();
  }

  /**
   * Returns the certificate in the configured output format.
   */
  public String getPemCertificate() {
    if (CertFormatter.OUTPUT_FORMAT == 1)
      return getXmlCertificate();
    else
      return getCertificateString();
  }

  /**
   * Returns the string form of the paired private key
   */
  public String getPrivateKeyString() {
    if (this.storeHandler == null)
      return "";
    return this.storeHandler.getPrivateKeyString(this.certInfo.getKeyId(), this.alias);
  }

  /**
   * Returns the string form of the certificate
   */
  public String getCertificateString() {
    if (this.storeHandler == null)
      return "";
    return this.storeHandler.getCertificateString(this.keyAlias, this.certBytes);
  }

  /**
   * Returns the XML formatted private key
   */
  public String getXmlPrivateKey() {
    if (this.storeHandler == null || !hasPrivateKey())
      return "";
    return CertFormatter.formatCertificate(this, true);
  }

  /**
   * Returns the XML formatted certificate
   */
  public String getXmlCertificate() {
    if (this.storeHandler == null)
      return "";
    return CertFormatter.formatCertificate(this, false);
  }

  /**
   * The integer code for the kind of key this is.
   * <pre>
   * RSA = 1
   * DSA = 2
   * Other = 255
   * </pre>
   */
  public int getKeyType() {
    // Returns 0 when there is no handler or no algorithm name. The handler's own code wins, and
    // names are consulted only when it reports -1.
    if (this.storeHandler == null)
      return 0;
    if (this.keyType == -1) {
      this.keyType = this.storeHandler.getKeyTypeCode();
      if (this.keyType == -1) {
        String algName = getKeyAlgorithmName();
        if (algName == null || algName.length() == 0)
          this.keyType = 0;
        else if (algName.equals("RSA"))
          this.keyType = 1;
        else if (algName.equals("DSA"))
          this.keyType = 2;
        else
          this.keyType = 255;
      }
    }

    return this.keyType;
  }

  /**
   * The name of the key algorithm.
   */
  public String getKeyAlgorithmName() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getKeyAlgorithm();
  }

  /**
   * Only available if the cert has not yet been loaded;
   * i.e., not available if loaded from a file or store.

   * @param value
   */
  public void setKeyAlgorithmName(String value) {
    if (!isNew)
      throw new StoreException(202, "This property may not be set when a certificate is loaded.");

    if (this.certInfo != null)
      this.certInfo.setKeyAlgorithm(value);
  }

  /**
   * The public key length.
   */
  public int getKeySize() {
    if (this.certInfo == null)
      return 0;
    return this.certInfo.getKeySize();
  }

  /**
   * Comma-delimited string of key uses.
   */
  public String getKeyUsage() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getKeyUsage();
  }

  /**
   * The public key format.
   */
  public String getKeyFormat() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getKeyFormat();
  }

  /**
   * The X509 cert version
   */
  public String getVersion() {
    // Requires a CertInfo; unlike the getters above, there is no null check.
    return this.certInfo.getVersion();
  }

  /**
   * The start of the validity period
   */
  public String getNotBefore() {
    return this.certInfo.getNotBefore();
  }

  /**
   * The end of the validity period
   */
  public String getNotAfter() {
    return this.certInfo.getNotAfter();
  }

  /**
   * The intended key uses as a comma-delimited string.
   */
  public String getKeyUsageText() {
    // Get the intended usage.
    int c = getKeyUsageBits();

    // Build the intended purposes.
    String value = "";
    if (c != 0) {
      for (int i = 0; i < purposeBits.length; i++) {
        // Named bits are appended in table order, and each one is cleared so that c keeps only
        // unnamed bits. For example, 0xA0 gives "Digital Signatures, Key Encryption".
        if ((c & purposeBits[i]) == purposeBits[i]) {
          if (value.length() > 0)
            value += ", ";
          value += purposeNames[i];
        }

        c = c & (~purposeBits[i]);
      }
    }

    if (c != 0) {
      if (value.length() > 0)
        value += ", ";
      value += "Other Purposes: " + ByteUtil.toHex(c, 4);
    }

    return value;
  }

  /**
   * Only available if the cert has not yet been loaded;
   * i.e., not available if loaded from a file or store.

   * @param value
   */
  public void setKeyUsage(String value) {
    if (!isNew)
      throw new StoreException(202, "This property may not be set when a certificate is loaded.");

    int usage = 0;
    String[] values = ByteUtil.split(value, ",");
    for (int i = 0; i < values.length; i++) {
      String val = values[i].trim();
      for (int j = 0; j < purposeNames.length; j++) {
        // Unknown names are ignored. For example, "key encryption, Data Encryption" gives 0x20 |
        // 0x10 = 0x30.
        if (ByteUtil.equalsIgnoreCase(val, purposeNames[j]))
          usage |= purposeBits[j];
      }
    }

    // A result of 0 removes the key usage extension.
    setKeyUsageBits(usage);
  }

  /**
   * The intended key uses as bit flags.
   */
  public int getKeyUsageBits() {
    int keyUsageBits = 0;
    byte[] data = getExtension("2.5.29.15");
    if (data == null || data.length == 0)
      return keyUsageBits;
    KeyUsageExtension usage = new KeyUsageExtension();
    usage.decode(data);
    keyUsageBits = ByteUtil.toInt(usage.bits, 0, usage.bits.length);
    // Only the low eight bits are kept, matching purposeBits.
    keyUsageBits &= 255;
    return keyUsageBits;
  }

  /**
   * Only available if the cert has not yet been loaded;
   * i.e., not available if loaded from a file or store.

   * @param value
   */
  public void setKeyUsageBits(int value) {
    if (!isNew)
      throw new StoreException(202, "This property may not be set when a certificate is loaded.");

    // Positive values are encoded as two bytes; zero or negative values remove the extension.
    if (value > 0) {
      KeyUsageExtension usage = new KeyUsageExtension();
      usage.bits = ByteUtil.intToBytes(value, 2);
      byte[] newValue = usage.encode();
      setExtension("2.5.29.15", newValue);
    } else { // removing it..
      if (this.extensions == null)
        loadExtensions();
      if (this.extensions == null)
        return;
      for (int i = 0; i < this.extensions.size(); i++) {
        Extension ext = (Extension)this.extensions.elementAt(i);
        if ("2.5.29.15".equals(ext.getOid())) {
          // Only the first matching extension is removed.
          this.extensions.removeElementAt(i);
          break;
        }
      }
    }
  }

  public String getKeyUsageBitsText() {
    if (this.certInfo == null)
      return "";
    return this.certInfo.getKeyUsageBits();
  }

  /**
   * Returns the private key for the certificate, if available.
   */
  public PrivateKey getPrivateKey() {
    if (this.storeHandler == null)
      return null;
    // The private key is looked up by key id and alias; the public key below uses keyAlias and
    // certBytes.
    return this.storeHandler.getPrivateKey(this.certInfo.getKeyId(), this.alias);
  }

  /**
   * Returns the public key for the certificate
   */
  public PublicKey getPublicKey() {
    if (this.storeHandler == null)
      return null;
    return this.storeHandler.getPublicKey(this.keyAlias, this.certBytes);
  }

  /**
   * Returns the X509 certificate
   */
  public X509Certificate getX509Certificate() {
    if (this.storeHandler == null)
      return null;
    return this.storeHandler.getX509Certificate();
  }

  /**
   * Sets the X509 certificate
   *
   * @param cert
   */
  public void setCertificate(X509Certificate cert) {
    // Load it.
    if (this.storeHandler == null)
      this.storeHandler = new MemoryStore();
    // An existing handler is reused. The entry is reloaded under the subject DN name, and isLoaded
    // and isNew are left unchanged.
    this.storeHandler.addCertificate(cert);
    this.certInfo = this.storeHandler.loadEntry(cert.getSubjectDN().getName(), EMPTY_BYTES);
    this.extensions = null;
  }

  /**
   * Returns an encoding of the certificate's SSH public key as colon-separated character pairs.
   */
  public String getSshPublicKey() {
    String s = "";
    RSAPublicKey rsaKey;
    DSAPublicKey key;

    try {
      SshKeyWriter writer = new SshKeyWriter();
      
      // Get the public key.
      PublicKey publicKey = getPublicKey();
      // Without a key from the handler, a temporary entry is built from the decoded certificate
      // string.
      if (publicKey == null)
        if (getCertificateString().length() > 0)
          publicKey = (new CertificateEntry(ByteUtil.decode(getCertificateString()))).getPublicKey();

      // Encode it.
      if (publicKey != null) {
        // The key type code, not the key's class, picks the SSH encoding. Only StoreException is
        // caught, so a failed cast propagates.
        if (getKeyType() == 1) {
          rsaKey = (RSAPublicKey)publicKey;
          if (rsaKey == null) {
            if (getCertificateString().length() > 0)
              rsaKey = (RSAPublicKey)(new CertificateEntry(ByteUtil.decode(getCertificateString()))).getPublicKey();
          }

          if (rsaKey != null) {
            writer.writeString("ssh-rsa");
            // SSH wire order for RSA is name, e, n. BigInteger.toByteArray adds a leading zero
            // when the high bit is set, as mpint requires.
            writer.writeBytes(rsaKey.getPublicExponent().toByteArray());
            writer.writeBytes(rsaKey.getModulus().toByteArray());
          }
        } else if (getKeyType() == 2) {
          key = (DSAPublicKey)publicKey;
          if (key != null) {
            // SSH wire order for DSA is name, p, q, g, y.
            writer.writeString("ssh-dss");
            writer.writeBytes(key.getParams().getP().toByteArray());
            writer.writeBytes(key.getParams().getQ().toByteArray());
            writer.writeBytes(key.getParams().getG().toByteArray());
            writer.writeBytes(key.getY().toByteArray());
          }
        }
      }

      // Get the length.
      int length = writer.length();
      if (length > 0) {
        byte[] val = ByteUtil.transform(8,ByteUtil.transform(6, writer.toByteArray()));
        int i = 0;
        // Emits two characters per group separated by colons, so val must have an even length. For
        // example, "ab12cd" gives "ab:12:cd".
        while (i < val.length) {
          s += (char)val[i++];
          s += (char)val[i++];
          if (i < val.length) s += ":";
        }
      }
    } catch (StoreException ex) {}

    return s;
  }

  @Override
  public Object clone() throws CloneNotSupportedException  {
    return super.clone();
  }
}
