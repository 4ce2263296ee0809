/*
 * Supplies a per-install identifier. The first call hashes a random UUID joined with the current
 * time using SHA-256, stores the uppercase hex result in private shared preferences under "id",
 * and later calls return that stored value. The digest and hex helpers exist only to build that
 * string.
 */
package com.renmelia.etpushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class IdentityUtils {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("_et_default_shared_preferences", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        // An empty stored value counts as missing and is regenerated, the same as null.
        if (TextUtils.isEmpty(id)) {
            // SHA-256 of a random UUID and the current time
            id = sha256(String.format(Locale.ENGLISH,"%s%d", UUID.randomUUID().toString(), System.currentTimeMillis()));
            // apply writes to disk asynchronously, but the preferences object already returns the
            // new value to later reads.
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
    private static String sha256(String s) { return digest(s, "SHA-256", "UTF-8"); }
    /**
     * Returns null, after printing the stack trace, when the algorithm or charset is unavailable.
     */
    private static String digest(@NonNull String s, @NonNull String algorithm, @NonNull String charset) {
        String result = null;
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            byte[] bytes = s.getBytes(charset);
            digester.update(bytes, 0, bytes.length);
            result = toHex(digester.digest());
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
    private static String toHex(byte[] bytes) {
        // Each byte becomes two characters, so SHA-256's 32 bytes give a 64-character string.
        char[] encoded = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops sign extension: byte -1 becomes 255, which encodes as "FF" rather than
            // indexing out of range.
            int value = bytes[i] & 0xFF;
            // The high nibble is written first, so 0x3C becomes "3C".
            encoded[i * 2] = HEX_CHARS[value >>> 4];
            encoded[i * 2 + 1] = HEX_CHARS[value & 0xF];
        }
        return new String(encoded);
    }
}
