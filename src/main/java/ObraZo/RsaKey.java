package ObraZo;

/**
 * RsaKey class is used to import/export RSA keys to/from a variety of formats.
 */
public class RsaKey extends CryptoKey
{

    /**
     * Constructs a new instance of RSA key.
     */
    public RsaKey()
    {
        // A new key starts with every component empty and format 0, so exports use the blob form.
        this.reset();
        this.format = 0;
    }

    /**
     * Constructs a new instance of RSA key from given public key parameters.
     *
     * @param modulus The public modulus of the RSA key.
     * @param publicExponent The public exponent of the RSA key.
     */
    public RsaKey(byte[] modulus, byte[] publicExponent)
    {
        // Only the modulus and public exponent are set, so isPublicOnly is true for this key.
        this();

        this.modulus.set(modulus);
        this.publicExponent.set(publicExponent);
    }

    /**
     * Constructs a new instance of RSA key from given private key parameters.
     *
     * @param modulus The modulus of the RSA key.
     * @param privateExponent The private exponent of the RSA key.
     * @param p The P prime component of the RSA key.
     * @param q The Q prime component of the RSA key.
     * @param dP The DP prime component of the RSA key.
     * @param dQ The DQ prime component of the RSA key.
     */
    public RsaKey(byte[] modulus, byte[] privateExponent, byte[] p, byte[] q, byte[] dP, byte[] dQ)
    {
        // The public exponent and coefficient stay empty here. isPublicOnly is still false,
        // because the private exponent counts as private material.
        this();

        this.modulus.set(modulus);
        this.privateExponent.set(privateExponent);
        this.prime1.set(p);
        this.prime2.set(q);
        this.exponent1.set(dP);
        this.exponent2.set(dQ);
    }

    private DataBuffer publicExponent = new DataBuffer();
    private DataBuffer modulus = new DataBuffer();
    private DataBuffer prime1 = new DataBuffer();
    private DataBuffer prime2 = new DataBuffer();
    private DataBuffer exponent1 = new DataBuffer();
    private DataBuffer exponent2 = new DataBuffer();
    private DataBuffer coefficient = new DataBuffer();
    private DataBuffer privateExponent = new DataBuffer();
    private DataBuffer publicKeyBuffer = new DataBuffer();
    private DataBuffer privateKeyBuffer = new DataBuffer();

    /**
     * The public exponent of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getPublicExponent()
    {
        return toBytes(this.publicExponent);
    }

    /**
     * The public exponent of the RSA key.
     *
     * @param value byte[]
     */
    public void setPublicExponent(byte[] value)
    {
        // A null or empty array clears the component instead of failing. The same applies to every
        // setter below.
        setKeyBytes(this.publicExponent, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The public modulus of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getModulus()
    {
        return toBytes(this.modulus);
    }

    /**
     * The public modulus of the RSA key.
     *
     * @param value byte[]
     */
    public void setModulus(byte[] value)
    {
        setKeyBytes(this.modulus, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The Q prime component of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getPrime2()
    {
        return toBytes(this.prime2);
    }

    /**
     * The Q prime component of the RSA key.
     *
     * @param value byte[]
     */
    public void setPrime2(byte[] value)
    {
        setKeyBytes(this.prime2, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The P prime component of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getPrime1()
    {
        return toBytes(this.prime1);
    }

    /**
     * The P prime component of the RSA key.
     *
     * @param value byte[]
     */
    public void setPrime1(byte[] value)
    {
        setKeyBytes(this.prime1, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The DP prime component of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getExponent1()
    {
        return toBytes(this.exponent1);
    }

    /**
     * The DP prime component of the RSA key.
     *
     * @param value byte[]
     */
    public void setExponent1(byte[] value)
    {
        setKeyBytes(this.exponent1, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The DQ prime component of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getExponent2()
    {
        return toBytes(this.exponent2);
    }

    /**
     * The DQ prime component of the RSA key.
     *
     * @param value byte[]
     */
    public void setExponent2(byte[] value)
    {
        setKeyBytes(this.exponent2, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The Q coefficient component of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getCoefficient()
    {
        return toBytes(this.coefficient);
    }

    /**
     * The Q coefficient component of the RSA key.
     *
     * @param value Bytes array
     */
    public void setCoefficient(byte[] value)
    {
        setKeyBytes(this.coefficient, value, 0, value == null ? 0 : value.length);
    }

    /**
     * The private exponent component of the RSA key.
     *
     * @return byte[]
     */
    public byte[] getPrivateExponent()
    {
        return toBytes(this.privateExponent);
    }

    /**
     * The private exponent component of the RSA key.
     *
     * @param value Bytes array
     */
    public void setPrivateExponent(byte[] value)
    {
        setKeyBytes(this.privateExponent, value, 0, value == null ? 0 : value.length);
    }

    /**
     * 0 selects the blob export (RsaKeyCodec.toBlob). Any other value selects RsaKeyCodec.encode.
     */
    private int format;

    /**
     * Specifies the agreed upon format the key.
     *
     * @return int
     */
    public int getFormat()
    {
        return this.format;
    }

    /**
     * Specifies the agreed upon format the key.
     *
     * @param value int
     */
    public void setFormat(int value)
    {
        this.format = value;
    }

    /**
     * Returns the public part of the RSA key as text.
     *
     * @return String
     */
    public String getPem()
    {
        // An empty key yields "" here, so exportKey's "No Key specified" error never comes from
        // this path.
        if (isEmpty())
        {
            return "";
        }

        this.publicKeyBuffer.clear();

        // Format 0 exports through writeKeyTo. Other formats go through exportKey.
        if (this.format == 0)
        {
            this.exportKeyBlob(false, this.publicKeyBuffer);
        }
        else
        {
            this.exportKey(false, this.publicKeyBuffer);
        }

        return this.publicKeyBuffer.asString();
    }


    /**
     * @param value String
     */
    public void loadKey(String value)
    {
        // check input
        if (value == null || value.length() == 0)
        {
            // Null or empty text returns without changing the current key.
            return;
        }

        // validate the key
        validateKeyText(value, false);

        // save the key
        if (KeyFormat.isPem(value))
        {
            // With the private flag false, only the public exponent and modulus are replaced.
            // Private fields loaded earlier keep their values.
            loadKeyText(value, false);
        }
        else
        {
            importXmlKey(value, false);
        }
    }

    /**
     * Returns the private RSA key as text.
     *
     * @return String
     */
    public String getXml()
    {
        // Returns "" both for an empty key and for one holding only public parts.
        if (isPublicOnly())
        {
            return "";
        }

        this.privateKeyBuffer.clear();

        if (this.format == 0)
        {
            this.exportKeyBlob(true, this.privateKeyBuffer);
        }
        else
        {
            this.exportKey(true, this.privateKeyBuffer);
        }

        return this.privateKeyBuffer.asString();
    }


    /**
     * @param value String
     */
    public void loadPrivateKey(String value)
    {
        // check input
        if (value == null || value.length() == 0)
        {
            return;
        }

        // validate the key
        validateKeyText(value, true);

        // save the key
        if (KeyFormat.isPem(value))
        {
            loadKeyText(value, true);
        }
        else
        {
            importXmlKey(value, true);
        }
    }

    /**
     * @param key RsaParameters
     */
    public void setKeyParameters(RsaParameters key)
    {
        setKeyParameters(key, true);
    }

    /**
     * @param parameters RsaParameters
     * @param includePrivateParameters boolean
     */
    public void setKeyParameters(RsaParameters parameters, boolean includePrivateParameters)
    {
        // The public parts are always assigned. A null field in parameters clears the matching
        // component.
        this.setPublicExponent(parameters.publicExponent);
        this.setModulus(parameters.modulus);

        // When false, the private components are left exactly as they were.
        if (includePrivateParameters)
        {
            this.setPrivateExponent(parameters.privateExponent);
            this.setPrime1(parameters.prime1);
            this.setPrime2(parameters.prime2);
            this.setExponent1(parameters.exponent1);
            this.setExponent2(parameters.exponent2);
            this.setCoefficient(parameters.coefficient);
        }
    }

    /**
     * @param key RsaParameters
     */
    public void getKeyParameters(RsaParameters key)
    {
        getKeyParameters(key, true);
    }

    /**
     * @param parameters RsaParameters
     * @param includePrivateParameters boolean
     */
    public void getKeyParameters(RsaParameters parameters, boolean includePrivateParameters)
    {
        // Only non-empty components are copied. Fields of parameters whose component is empty keep
        // whatever they held before.
        if (this.publicExponent.length() > 0)
        {
            parameters.publicExponent = getPublicExponent();
        }
        if (this.modulus.length() > 0)
        {
            parameters.modulus = getModulus();
        }

        if (includePrivateParameters)
        {
            if (this.privateExponent.length() > 0)
            {
                parameters.privateExponent = this.getPrivateExponent();
            }
            if (this.prime1.length() > 0)
            {
                parameters.prime1 = this.getPrime1();
            }
            if (this.prime2.length() > 0)
            {
                parameters.prime2 = this.getPrime2();
            }
            if (this.exponent1.length() > 0)
            {
                parameters.exponent1 = this.getExponent1();
            }
            if (this.exponent2.length() > 0)
            {
                parameters.exponent2 = this.getExponent2();
            }
            if (this.coefficient.length() > 0)
            {
                parameters.coefficient = this.getCoefficient();
            }
        }
        // Runs after the copy, so it sees the merged values.
        RsaKeyCodec.normalize(parameters);
    }

    public void reset()
    {
        this.publicExponent.clear();
        this.modulus.clear();
        this.prime1.clear();
        this.prime2.clear();
        this.exponent1.clear();
        this.exponent2.clear();
        this.coefficient.clear();
        this.privateExponent.clear();
        // The cached export buffers are cleared too, so no output from a previous key survives a
        // reset.
        this.publicKeyBuffer.clear();
        this.privateKeyBuffer.clear();
    }

    /**
     * @return boolean
     */
    public boolean isEmpty()
    {
        // Only the eight key components count. The export buffers are ignored.
        if (this.modulus.length() <= 0 &&
            this.publicExponent.length() <= 0 &&
            this.prime1.length() <= 0 &&
            this.prime2.length() <= 0 &&
            this.exponent1.length() <= 0 &&
            this.exponent2.length() <= 0 &&
            this.coefficient.length() <= 0 &&
            this.privateExponent.length() <= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * @return boolean
     */
    public boolean isPublicOnly()
    {
        if (isEmpty())
        {
            return true;
        }

        // A key counts as private with the private exponent alone, or with all four of p, q, dP
        // and dQ. The coefficient is never required. Example: p, q and dP without dQ and no
        // private exponent still counts as public-only.
        if (this.privateExponent.length() > 0 ||
            (this.prime1.length() > 0 &&
                this.prime2.length() > 0 &&
                this.exponent1.length() > 0 &&
                this.exponent2.length() > 0))
        {
            return false;
        }
        return true;
    }

    /**
     * @param sb DataBuffer
     * @return byte[]
     */
    private byte[] toBytes(DataBuffer sb)
    {
        return sb.getBytes();
    }

    /**
     * @param sb DataBuffer
     * @param bytes byte[]
     * @param startIndex int
     * @param length int
     */
    private void setKeyBytes(DataBuffer sb, byte[] bytes, int startIndex, int length)
    {
        // A null array or a non-positive length clears the component and returns. The range is
        // checked only after that.
        if (bytes == null || length <= 0)
        {
            sb.clear();
            return;
        }

        // Example: startIndex 0 and length 5 on a 4-byte array throws code 105.
        if ((startIndex + length) > bytes.length)
        {
            throw new SmimeException(105, "RSA key parameters incorrect.");
        }
        sb.set(Base64.copyRange(bytes, startIndex, length));
    }

    /**
     * @param includePrivateParameters boolean
     * @param target DataBuffer
     */
    private void exportKeyBlob(boolean includePrivateParameters, DataBuffer target)
    {
        // Fresh parameters, so only this key's components reach the blob.
        RsaParameters parameters = new RsaParameters();
        getKeyParameters(parameters, includePrivateParameters);
        writeKeyTo(parameters, target);
    }

    /**
     * @param value String
     * @param includePrivatePart boolean
     */
    private void importXmlKey(String value, boolean includePrivatePart)
    {
        DataBuffer sb = new DataBuffer();
        sb.set(value);
        // The sb check repeats the caller's empty-text check. value itself is what gets parsed.
        if (sb.length() > 0)
        {
            RsaParameters key = parseKey(value);
            setKeyParameters(key, includePrivatePart);
        }
    }

    /**
     * @param includePrivateParameters boolean
     * @param exportBuffer DataBuffer
     */
    public void exportKey(boolean includePrivateParameters, DataBuffer exportBuffer)
    {
        // Throws code 102 when every component is empty. Callers that want "" instead must test
        // isEmpty first.
        if (isEmpty())
        {
            throw new SmimeException(102, "No Key specified.");
        }
        RsaParameters keyInformation = new RsaParameters();
        getKeyParameters(keyInformation, includePrivateParameters);
        exportBuffer.set(RsaKeyCodec.encode(keyInformation, includePrivateParameters));
    }

    /**
     * @param value String
     * @param includePrivateParameters boolean
     */
    public void loadKeyText(String value, boolean includePrivateParameters)
    {
        CertInfo certInfo = new CertInfo(17, value, "", "*");

        setKeyParameters(RsaKeyCodec.decode(certInfo), includePrivateParameters);
    }

    /**
     * @param value String
     * @param includePrivateParameters boolean
     */
    private void validateKeyText(String value, boolean includePrivateParameters)
    {
        boolean isValidKey = false;

        DataBuffer keyBuffer = new DataBuffer();
        keyBuffer.set(value);
        // Leading whitespace is trimmed for this check only. The untrimmed text is what the caller
        // goes on to parse.
        keyBuffer.trim();

        // validate
        if (includePrivateParameters)
        {
            String privateKey = "-----BEGIN RSA PRIVATE";
            String pkcsKey = "-----BEGIN PRIVATE";
            String xmlKey = "<RSAKeyValue>";
            // Private text must open as an RSA private key or a generic private key.
            isValidKey = keyBuffer.startsWith(privateKey) || keyBuffer.startsWith(pkcsKey);

            // special case for XML which could contain either a full or public key
            if (!isValidKey && keyBuffer.startsWith(xmlKey))
            {
                // An RSAKeyValue document passes only if it has a D element, in either case. Any
                // match sits after the opening tag, so "> 0" holds for it.
                isValidKey = keyBuffer.indexOf("<D>") > 0 || keyBuffer.indexOf("<d>") > 0;
            }
        }
        else
        {
            String publicKey = "-----BEGIN RSA";
            String pkcsPublicKey = "-----BEGIN PUBLIC";
            String xmlPublicKey = "<RSAKeyValue>";
            // "-----BEGIN RSA" also matches an RSA private key header. Any RSAKeyValue document is
            // accepted as public, whether or not it holds private parts.
            isValidKey = keyBuffer.startsWith(publicKey) || keyBuffer.startsWith(pkcsPublicKey) || keyBuffer.startsWith(xmlPublicKey);
        }

        if (!isValidKey)
        {
            throw new SmimeException(122, "The specified key is invalid.");
        }
    }

    @Override public Object clone() throws CloneNotSupportedException{
        // Each buffer is copied, so a setter or reset on one key leaves the other key's parts alone.
        RsaKey key = (RsaKey) super.clone();
        key.publicExponent = copyOf(this.publicExponent);
        key.modulus = copyOf(this.modulus);
        key.prime1 = copyOf(this.prime1);
        key.prime2 = copyOf(this.prime2);
        key.exponent1 = copyOf(this.exponent1);
        key.exponent2 = copyOf(this.exponent2);
        key.coefficient = copyOf(this.coefficient);
        key.privateExponent = copyOf(this.privateExponent);
        key.publicKeyBuffer = copyOf(this.publicKeyBuffer);
        key.privateKeyBuffer = copyOf(this.privateKeyBuffer);
        return key;
    }

    private static DataBuffer copyOf(DataBuffer buffer)
    {
        DataBuffer copy = new DataBuffer();
        copy.set(buffer.getBytes());
        return copy;
    }

    /**
     * @param keyParameters RsaParameters
     * @param target DataBuffer
     */
    public static void writeKeyTo(RsaParameters keyParameters, DataBuffer target)
    {
        // Appends rather than replaces, so the target must be cleared beforehand when only this
        // key is wanted.
        target.append(RsaKeyCodec.toBlob(keyParameters));
    }

    /**
     * @param sValue String
     * @return RsaParameters
     */
    public static RsaParameters parseKey(String sValue)
    {
        // Used for the XML form. PEM text goes through loadKeyText, which builds its CertInfo with
        // a different first argument.
        CertInfo certInfo = new CertInfo(7, sValue, "", "*");
        return RsaKeyCodec.decode(certInfo);
    }
}
