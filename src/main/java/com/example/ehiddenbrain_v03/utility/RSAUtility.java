/*
 * Encrypts a string with an RSA public key given as Base64 text and returns the ciphertext as
 * Base64, or null on any failure.
 */
package com.example.ehiddenbrain_v03.utility;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtility {

    /**
     * The key text must decode to an X.509 SubjectPublicKeyInfo encoding. With PKCS#1 v1.5 padding
     * the UTF-8 input may be at most the key size in bytes minus 11, for example 245 bytes for a
     * 2048-bit key. Longer input throws, which yields null.
     */
    public static String encrypt(String rawText, String publicKeyText) {
        try {
            Log.d("RSAUtlity encrypt","1");
            //converting the String to  PublicKey
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKeyText, Base64.DEFAULT));
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            Log.d("RSAUtlity encrypt","2");
            //Encrypting the Text
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            Log.d("RSAUtlity encrypt","3");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            Log.d("RSAUtlity encrypt",String.valueOf(cipher.doFinal(rawText.getBytes("UTF-8"))));
            return Base64.encodeToString(cipher.doFinal(rawText.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
