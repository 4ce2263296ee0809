package com.renmelia.etpushsdk.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES in CBC mode with PKCS5 padding, authenticated with HMAC-SHA256 (encrypt, then MAC).
 * Encrypted data is laid out as: 16-byte IV, ciphertext, 32-byte MAC over IV and ciphertext.
 * Decrypting data whose MAC does not match, for example data written with another key, fails
 * with a GeneralSecurityException.
 */
public final class AesCbcWithIntegrity {

    private static final int IV_LENGTH = 16;
    private static final int MAC_LENGTH = 32;

    private static final SecureRandom random = new SecureRandom();

    private AesCbcWithIntegrity() {
    }

    static byte[] encrypt(byte[] plain, SecretKey cipherKey, SecretKey macKey) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, cipherKey, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plain);

        byte[] mac = mac(macKey, iv, cipherText);

        byte[] result = new byte[IV_LENGTH + cipherText.length + MAC_LENGTH];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
        System.arraycopy(mac, 0, result, IV_LENGTH + cipherText.length, MAC_LENGTH);
        return result;
    }

    static byte[] decrypt(byte[] data, SecretKey cipherKey, SecretKey macKey) throws GeneralSecurityException {
        // At least one cipher block between IV and MAC.
        if (data.length < IV_LENGTH + 16 + MAC_LENGTH) {
            throw new GeneralSecurityException("Encrypted data is too short.");
        }

        byte[] iv = new byte[IV_LENGTH];
        byte[] cipherText = new byte[data.length - IV_LENGTH - MAC_LENGTH];
        byte[] mac = new byte[MAC_LENGTH];
        System.arraycopy(data, 0, iv, 0, IV_LENGTH);
        System.arraycopy(data, IV_LENGTH, cipherText, 0, cipherText.length);
        System.arraycopy(data, IV_LENGTH + cipherText.length, mac, 0, MAC_LENGTH);

        if (!MessageDigest.isEqual(mac, mac(macKey, iv, cipherText))) {
            throw new GeneralSecurityException("Encrypted data failed its integrity check.");
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(iv));
        return cipher.doFinal(cipherText);
    }

    private static byte[] mac(SecretKey macKey, byte[] iv, byte[] cipherText) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(macKey);
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    /**
     * Named in {@link SdkClassVerifier}, which checks that inner class names survive shrinking.
     * The platform SecureRandom is used as it is, so there is nothing to install.
     */
    public static final class PrngFixes {

        private PrngFixes() {
        }
    }
}
