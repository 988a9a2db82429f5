/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, where one secret string supplies
 * both the key material and the initialisation vector; ciphertext travels as Base64 text. The
 * string methods wrap the byte methods: encryptString turns the message into bytes with the
 * platform default charset, and decryptString Base64-decodes before decrypting. Failures in the
 * byte methods are rethrown unchecked, while decryptString swallows them and returns an empty
 * string.
 */
package com.calvilor.healthmonitor.utils.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    public static String encryptString(String secretKey, String message) {
        // getBytes uses the default charset, so decryptString must run with the same charset to
        // restore the text.
        return encrypt(secretKey, message.getBytes());
    }

    public static String encrypt(String secretKey, byte[] message) {
        try {
            // DESKeySpec takes the first 8 bytes of the secret and throws if fewer than 8 are
            // present.
            DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV is the whole secret byte array, so encryption and decryption must use the
            // identical secret string.
            IvParameterSpec iv = new IvParameterSpec(secretKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] signByte = cipher.doFinal(message);
            // Base64.DEFAULT inserts line breaks into long output; decode with DEFAULT accepts
            // them back.
            return Base64.encodeToString(signByte, Base64.DEFAULT);
        } catch (Exception e) {
            // Wrapping the exception and passing it through sneakyThrow lets the checked crypto
            // exceptions escape, although the method declares none.
            throw sneakyThrow(new Exception(e));
        }
    }

    public static String decryptString(String secretKey, String encryptMessage) {
        // Starts empty so that bad Base64, a wrong key or bad padding all yield "" instead of an
        // exception.
        String result = "";
        try {
            byte[] encryptedData = Base64.decode(encryptMessage, Base64.DEFAULT);
            byte[] decryptedData = decrypt(secretKey, encryptedData);
            result = new String(decryptedData);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static byte[] decrypt(String secretKey, byte[] encryptMessage) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(secretKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(encryptMessage);
        } catch (Exception e) {
            throw sneakyThrow(new Exception(e));
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
