/*
 * Converts RSA keys between RsaParameters and text. toBlob writes the XML form straight from the
 * byte arrays, while encode goes through the JDK KeyFactory and wraps its DER output with
 * BytesUtil.toPem. decode chooses how to read from the text itself and, for PEM input, ends with
 * normalize, so each part comes back as an unsigned big-endian number. Failures surface as
 * SmimeException 105 from encode and 122 from decode.
 */
package ObraZo;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * The two text forms of RSA keys: the XML RSAKeyValue (toBlob) and PEM, a PUBLIC KEY
 * (SubjectPublicKeyInfo) or a PRIVATE KEY (PKCS#8) (encode); decode reads either back, and the
 * PKCS#1 RSA PUBLIC KEY and RSA PRIVATE KEY too.
 */
public class RsaKeyCodec
{
    /** The XML element names of the RsaParameters fields, in RSAKeyValue order. */
    private static final String[] xmlNames = { "Modulus", "Exponent", "P", "Q", "DP", "DQ", "InverseQ", "D" };

    /**
     * Position matters: index i here must match xmlNames[i] and the slot toParameters fills,
     * because toBlob and decode pair them only by position.
     */
    private static byte[][] fields(RsaParameters p)
    {
        return new byte[][] { p.modulus, p.publicExponent, p.prime1, p.prime2, p.exponent1, p.exponent2, p.coefficient, p.privateExponent };
    }

    private static RsaParameters toParameters(byte[][] f)
    {
        RsaParameters p = new RsaParameters();
        p.modulus = f[0]; p.publicExponent = f[1]; p.prime1 = f[2]; p.prime2 = f[3];
        p.exponent1 = f[4]; p.exponent2 = f[5]; p.coefficient = f[6]; p.privateExponent = f[7];
        return p;
    }

    /**
     * The XML RSAKeyValue of the parts present, each in base64.
     */
    public static String toBlob(RsaParameters parameters)
    {
        byte[][] f = fields(parameters);
        String xml = "<RSAKeyValue>";
        for (int i = 0; i < f.length; i++)
        {
            // Null and empty parts are left out, so a public-only key gives just Modulus and
            // Exponent inside RSAKeyValue.
            if (f[i] != null && f[i].length > 0)
                xml += "<" + xmlNames[i] + ">" + java.util.Base64.getEncoder().encodeToString(f[i]) + "</" + xmlNames[i] + ">";
        }
        return xml + "</RSAKeyValue>";
    }

    /**
     * The key as PEM text: the private key when includePrivate is set, else the public key.
     */
    public static String encode(RsaParameters p, boolean includePrivate)
    {
        try
        {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            if (!includePrivate)
                return new String(BytesUtil.toPem(factory.generatePublic(new RSAPublicKeySpec(number(p.modulus), number(p.publicExponent))).getEncoded(), "PUBLIC KEY"));
            // The CRT form needs all six extra parts; if any one is missing, the key is built from
            // the modulus and private exponent alone.
            RSAPrivateKeySpec spec = (p.publicExponent == null || p.prime1 == null || p.prime2 == null || p.exponent1 == null || p.exponent2 == null || p.coefficient == null)
                ? new RSAPrivateKeySpec(number(p.modulus), number(p.privateExponent))
                : new RSAPrivateCrtKeySpec(number(p.modulus), number(p.publicExponent), number(p.privateExponent), number(p.prime1),
                    number(p.prime2), number(p.exponent1), number(p.exponent2), number(p.coefficient));
            return new String(BytesUtil.toPem(factory.generatePrivate(spec).getEncoded(), "PRIVATE KEY"));
        }
        catch (Exception e)
        {
            // Any failure lands here, including a missing modulus, which makes new BigInteger
            // throw before any key is built.
            throw new SmimeException(105, "RSA key parameters incorrect.");
        }
    }

    /**
     * The parts of the key text the CertInfo holds, PEM or XML.
     * @throws SmimeException 122 when the text is no RSA key.
     */
    public static RsaParameters decode(CertInfo certInfo)
    {
        String text = certInfo.getKeyText();
        try
        {
            // Text that KeyFormat does not take as PEM is read as an XML RSAKeyValue.
            if (!KeyFormat.isPem(text))
            {
                byte[][] f = new byte[xmlNames.length][];
                for (int i = 0; i < f.length; i++)
                {
                    // Each element is looked for on its own and in any case, and the tag must
                    // close right after its name, so <D> never matches <DP> or <DQ>; absent
                    // elements stay null, and the MIME decoder accepts line breaks in the base64.
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + xmlNames[i] + ">([^<]*)</" + xmlNames[i] + ">", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text);
                    f[i] = m.find() ? java.util.Base64.getMimeDecoder().decode(m.group(1).trim()) : null;
                }
                return toParameters(f);
            }
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RsaParameters p = new RsaParameters();
            // Both the RSA PUBLIC KEY and RSA PRIVATE KEY headers begin this way; other PEM text
            // is read as PKCS#8 if it names a private key, and as SubjectPublicKeyInfo otherwise.
            if (text.contains("-----BEGIN RSA"))
            {
                // PKCS#1: RSAPublicKey is (n, e); RSAPrivateKey is (version, n, e, d, p, q, dp, dq, qinv).
                DerReader reader = new DerReader(new DerReader(BytesUtil.decode(text)).readValue());
                if (text.contains("PRIVATE KEY"))
                    reader.readValue();
                p.modulus = reader.readValue();
                p.publicExponent = reader.readValue();
                // A public key ends after the exponent, so hasMore is false and the private parts
                // stay null.
                if (reader.hasMore())
                {
                    p.privateExponent = reader.readValue();
                    p.prime1 = reader.readValue();
                    p.prime2 = reader.readValue();
                    p.exponent1 = reader.readValue();
                    p.exponent2 = reader.readValue();
                    p.coefficient = reader.readValue();
                }
            }
            else if (text.contains("PRIVATE KEY"))
            {
                RSAPrivateKey key = (RSAPrivateKey)factory.generatePrivate(new PKCS8EncodedKeySpec(BytesUtil.decode(text)));
                p.modulus = key.getModulus().toByteArray();
                p.privateExponent = key.getPrivateExponent().toByteArray();
                if (key instanceof RSAPrivateCrtKey)
                {
                    RSAPrivateCrtKey crt = (RSAPrivateCrtKey)key;
                    p.publicExponent = crt.getPublicExponent().toByteArray();
                    p.prime1 = crt.getPrimeP().toByteArray();
                    p.prime2 = crt.getPrimeQ().toByteArray();
                    p.exponent1 = crt.getPrimeExponentP().toByteArray();
                    p.exponent2 = crt.getPrimeExponentQ().toByteArray();
                    p.coefficient = crt.getCrtCoefficient().toByteArray();
                }
            }
            else
            {
                RSAPublicKey key = (RSAPublicKey)factory.generatePublic(new X509EncodedKeySpec(BytesUtil.decode(text)));
                p.modulus = key.getModulus().toByteArray();
                p.publicExponent = key.getPublicExponent().toByteArray();
            }
            // BigInteger.toByteArray is two's complement, so a 2048-bit modulus with its top bit
            // set comes out as 257 bytes with a leading zero; normalize trims it to 256.
            normalize(p);
            return p;
        }
        catch (Exception e)
        {
            // Any parse or key failure, whether from base64, DER or KeyFactory, becomes this one
            // error.
            throw new SmimeException(122, "The specified key is invalid.");
        }
    }

    /**
     * Drops the sign bytes (leading zeros) so each part is an unsigned big-endian number.
     */
    public static void normalize(RsaParameters p)
    {
        p.modulus = unsigned(p.modulus); p.publicExponent = unsigned(p.publicExponent);
        p.prime1 = unsigned(p.prime1); p.prime2 = unsigned(p.prime2); p.exponent1 = unsigned(p.exponent1);
        p.exponent2 = unsigned(p.exponent2); p.coefficient = unsigned(p.coefficient); p.privateExponent = unsigned(p.privateExponent);
    }

    private static byte[] unsigned(byte[] value)
    {
        // Strips one zero byte per call while at least two bytes remain: 00 00 05 becomes 05,
        // while a lone 00 stays, so zero keeps one byte.
        return (value == null || value.length < 2 || value[0] != 0) ? value : unsigned(Base64.copyRange(value, 1, value.length - 1));
    }

    private static BigInteger number(byte[] value)
    {
        // Signum 1 reads the bytes as a positive number even when their top bit is set.
        return new BigInteger(1, value);
    }
}
