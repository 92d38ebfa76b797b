/*
 * Encrypts a string with AES under a 16-character key and returns the ciphertext as lowercase hex.
 * encrypt builds the key, runs the cipher and hands the bytes to toHex, which produces uppercase
 * hex that encrypt then lowercases.
 */
package app.util2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * @param encStr    待加密
     * @param encKeyStr Key
     * @return String 加密后的字符串
     * @Description AES字符串加密
     */
    public static String encrypt(String encStr, String encKeyStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null key or a key that is not exactly 16 characters makes the method print a message
        // and return null instead of throwing, so callers must check for null.
        if (encKeyStr == null) {
            System.out.print("Key为空null");
            return null;
        }
        if (encKeyStr.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] keyBytes = encKeyStr.getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        // The bare "AES" transformation leaves mode and padding to the provider's default, and no
        // IV is passed. The plaintext on the next lines is encoded with the platform default
        // charset.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encryptByte = cipher.doFinal(encStr.getBytes());
        String str = toHex(encryptByte).toLowerCase();
        return str;
    }

    /**
     * @Title: toHex
     * @Description: 转大写的16进制
     */
    public static String toHex(byte[] buf) {
        String hexStr = "";
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xff turns a negative byte into 0..255, so -1 becomes "ff" rather than
            // a sign-extended value.
            String hex = Integer.toHexString(buf[i] & 0xff);
            // Single-digit values get a leading zero so each byte is always two characters, e.g.
            // 0x0A gives "0a", which becomes "0A" after upper-casing.
            if (hex.length() == 1) {
                hexStr += '0' + hex;
            } else {
                hexStr += hex;
            }
        }
        return hexStr.toUpperCase();
    }

}
