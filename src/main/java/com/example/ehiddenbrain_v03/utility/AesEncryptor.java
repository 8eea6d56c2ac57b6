package com.example.ehiddenbrain_v03.utility;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the BLOB columns of the local mcq and payment tables with a fixed app key, so the
 * same text always gives the same bytes. null stays null, which stores SQL NULL.
 */
public class AesEncryptor {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "q7Lm2xVt9Rc4Wp8N".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "Hd3sK8vB1zQ6yT0f".getBytes(StandardCharsets.UTF_8);

    public AesEncryptor() {
    }

    public byte[] encrypt(String plainText) throws Exception {
        if (plainText == null) {
            return null;
        }
        return cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    }

    public String decrypt(byte[] encrypted) throws Exception {
        if (encrypted == null) {
            return null;
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(encrypted), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
