package com.example.ehiddenbrain_v03.utility;

import android.content.Context;
import android.util.Log;

import com.example.ehiddenbrain_v03.adapter.ChaptersAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the downloaded lecture at ChaptersAdapter.actualStoragePath into the app's files
 * directory, where the video and PDF players read it.
 *
 * File format: AES/CTR/NoPadding, all-zero 16-byte IV, key = first 16 bytes of
 * SHA-256(Utils.getInfo(extra_user_info)) in UTF-8.
 */
public class Decoder {

    private final Context context;

    public Decoder(Context context) {
        this.context = context;
    }

    /**
     * @param key the user's extra_user_info. Errors are only logged; the caller handles
     *            OutOfMemoryError alone.
     */
    public void decryptVideo(String key) {
        // Plain concatenation with no separator, exactly as the players build the path.
        String outPath = context.getFilesDir().getAbsolutePath()
                + (ChaptersAdapter.isPdf ? "newMpeg4Dec.pdf" : "newMpeg4Dec.mp4");
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(Utils.getInfo(key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"),
                    new IvParameterSpec(new byte[16]));

            try (InputStream in = new CipherInputStream(
                    new BufferedInputStream(new FileInputStream(ChaptersAdapter.actualStoragePath), 64 * 1024), cipher);
                 OutputStream out = new FileOutputStream(outPath)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            // IOException, GeneralSecurityException, or no stored path: leave no half-written file.
            Log.d("Decoder", "decrypt failed " + e);
            new File(outPath).delete();
        }
    }
}
