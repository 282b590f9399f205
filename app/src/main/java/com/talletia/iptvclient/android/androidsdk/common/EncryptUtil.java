package com.talletia.iptvclient.android.androidsdk.common;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption helpers.
 */
public class EncryptUtil
{
    private static final String STR_TAG = "EncryptUtil";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * AES-256 encryption of a text. The 256-bit key is the SHA-256 digest of the key text; the
     * cipher is AES/CBC/PKCS5Padding with a random 16-byte IV. The result is Base64 (no line
     * breaks) of IV followed by the cipher text. Returns null if the platform lacks the cipher.
     */
    public static String encodeAES256(String plain, String key)
    {
        try
        {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain.getBytes(UTF8));

            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        }
        catch (GeneralSecurityException e)
        {
            LogEx.e(STR_TAG, "encodeAES256 failed: " + e.toString());
            return null;
        }
    }
}
