/*
 * Encrypts text with AES in CBC mode and returns it as Base64. The public encrypt fixes the key,
 * IV and transformation and passes them to the private encrypt. That method builds the key through
 * makeKey, which right-pads the key string to 32 characters, then encodes the ciphertext with
 * base64Encode.
 */
package app.util2;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称密钥加密算法
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class Base64Cipher {
    /**
     * UTF-8 is used for the key, the IV and the plaintext, so all three turn into the same bytes
     * on every device.
     */
    private static final Charset charset = StandardCharsets.UTF_8;

    /**
     * AES密码加密
     *
     * @param plainText    明文
     * @param secret_key   秘钥：不足32字符时补0
     * @param ivParameter  加密向量
     * @param cipherMethod 加密方法
     * @return base64加密后带=的字符串
     */
    private static String encrypt(String plainText, String secret_key, String ivParameter, String cipherMethod) {
        // Any failure, such as a wrong IV length, a bad key size or an unknown transformation, is
        // caught here. It is logged, and the method returns null.
        try {
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes(charset));
            Cipher cipher = Cipher.getInstance(cipherMethod);
            cipher.init(Cipher.ENCRYPT_MODE, makeKey(secret_key), iv);
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(charset));
            String base64 = base64Encode(encryptedBytes);
            return base64;
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    public static String encrypt(String plainText) {
        // 加密秘钥，不足32个字节时补0
        String secret_key = "YOUR_AES_SECRET_KEY";
        // 加密向量，必须是16个字节
        String ivParameter = "2383134235141426";
        // 加密方法
        String cipherMethod = "AES/CBC/PKCS5Padding";

        // The IV passed here must be 16 bytes for CBC, or init fails and the result is null.
        return encrypt(plainText, secret_key, ivParameter, cipherMethod);
    }

    public static SecretKeySpec makeKey(String secret_key) {

        // A 32-character ASCII key gives 32 bytes, which means AES-256. A key longer than 32
        // characters is left as it is, so its byte length may not be a valid AES size.
        int length = 32;
        String key = padRight(secret_key, length, "0");

        return new SecretKeySpec(key.getBytes(charset), "AES");
    }

    /**
     * The padding string is appended length minus oldLength times. With a 20-character text and
     * "0", twelve zeros are added, giving 32 characters.
     */
    private static String padRight(String text, int length, String padString) {
        int oldLength = text.length();

        if (oldLength >= length) {
            return text;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(text);
        for (int i = 0; i < length - oldLength; i++) {
            sb.append(padString);
        }

        return sb.toString();

    }

    public static String base64Encode(byte[] bytes) {
        // NO_WRAP leaves out line breaks, so the Base64 string stays on a single line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static void logError(Exception e) {
        e.printStackTrace();
    }

}
