/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under the fixed KEY. It returns the
 * ciphertext as Base64 on a single line. Any exception gives an empty string instead of being
 * thrown.
 */
package com.welmerix.until;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密，商城服务器用同一个key解密得到用户信息
 */
public class AESHelper {

    private static final String KEY = "YhdzAppUserInfo!";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @param content 明文
     * @return 密文的Base64字符串
     */
    public static String AESEncrypt(String content) {
        try {
            // The key's ASCII bytes are used directly as the AES key, so KEY must stay 16, 24 or
            // 32 characters long.
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes("US-ASCII"), "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            // NO_WRAP leaves out line breaks, so the result can be sent as a single-line value.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
