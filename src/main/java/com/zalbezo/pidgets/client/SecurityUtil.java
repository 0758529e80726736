package com.zalbezo.pidgets.client;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing and encryption for the Pidgets requests.
 */
public class SecurityUtil {

    // the PidgetEncryptionSecret and PidgetIV settings of strings.xml
    private static final String ENCRYPTION_SECRET = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";

    /**
     * @return the hex MD5 digest of the UTF-8 bytes of value
     */
    public String md5(String value) {
        try {
            // A null value throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so always 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these only rethrow.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the Base64 of value encrypted with AES/CBC/PKCS5Padding under the Pidget key and IV
     */
    public String encrypt(String value) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The secret and IV are 16 ASCII characters each, so 16 bytes: an AES-128 key and an IV
        // the size of one AES block.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ENCRYPTION_SECRET.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        // NO_WRAP puts the Base64 on one line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
