/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, turning ciphertext into
 * Base64 and back. Each call builds a new Cipher with the same fixed key and IV, so nothing is
 * shared between calls.
 */
package com.mg.aldwebsite.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) for the remembered-account list kept in the preferences; the text is
 * stored as Base64. Empty or unreadable input gives "".
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Both methods must use this same key and IV, or decrypt cannot read what encrypt produced. If
     * either changes, values stored earlier decrypt to "".
     */
    private static final byte[] KEY = "aldapp#account@k".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "aldapp#account@v".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP gives single-line Base64, matching the flag decrypt decodes with.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // Malformed Base64 or padding that doesn't check out throws; the catch below turns
            // that into "".
            byte[] out = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
