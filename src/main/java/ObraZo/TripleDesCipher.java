/*
 * Encrypts with Triple DES in CBC mode with PKCS5 padding, through the standard JCA Cipher.
 */
package ObraZo;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher
{

    public TripleDesCipher()   {   }

    public static byte[] encrypt(byte inText[], byte key[], byte iv[])
        throws Exception
    {
        SecretKeySpec secKey = new SecretKeySpec(key, "DESede");
        // The IV must be 8 bytes, the DESede block size. Padding rounds the output up to the next
        // multiple of 8, so 10 input bytes give 16 and 16 give 24.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        IvParameterSpec initVector = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, secKey, initVector);
        byte outText[] = cipher.doFinal(inText);
        return outText;
    }
}
