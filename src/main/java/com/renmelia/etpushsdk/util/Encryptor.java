package com.renmelia.etpushsdk.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the strings the SDK stores (secure preferences, the storage check value, request
 * coordinates) with {@link AesCbcWithIntegrity}. The keys belong to this install: both are
 * SHA-256 digests of the install id kept by {@link IdentityUtils}, one for AES-256 and one for
 * the HMAC. Encrypted values are Base64 text; {@link #decrypt(String)} undoes
 * {@link #encrypt(String)} and fails for values written under another install's keys.
 */
public class Encryptor {

    private final SecretKey cipherKey;
    private final SecretKey macKey;

    public Encryptor(@NonNull Context context) throws GeneralSecurityException, UnsupportedEncodingException {
        String installId = IdentityUtils.getInstallId(context);
        cipherKey = new SecretKeySpec(sha256("cipher:" + installId), "AES");
        macKey = new SecretKeySpec(sha256("mac:" + installId), "HmacSHA256");
    }

    public String encrypt(@NonNull String value) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] encrypted = AesCbcWithIntegrity.encrypt(value.getBytes("UTF-8"), cipherKey, macKey);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(@NonNull String value) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] encrypted;
        try {
            encrypted = Base64.decode(value, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Value is not encrypted data.", e);
        }
        return new String(AesCbcWithIntegrity.decrypt(encrypted, cipherKey, macKey), "UTF-8");
    }

    private static byte[] sha256(String text) throws GeneralSecurityException, UnsupportedEncodingException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
    }
}
