package com.calvilor.healthmonitor.utils.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the login/register request (action type 1): AES/ECB/PKCS5Padding with the app's fixed
 * 16-byte key, the result Base64 encoded without line breaks. The server holds the same key.
 */
public class CryptoUtil {
    private static final String KEY = "HealthMonitorK16";

    private static CryptoUtil instance = null;

    public static CryptoUtil getInstance() {
        if (instance == null) {
            instance = new CryptoUtil();
        }
        return instance;
    }

    public Key getKey() {
        return new SecretKeySpec(KEY.getBytes(), "AES");
    }

    public byte[] encrypt(Key key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeBytes(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
