/*
 * Converts Base64 key strings into RSA key objects and runs single-block RSA encryption and
 * decryption with PKCS#1 v1.5 padding. Every method catches its exceptions, prints the stack trace
 * and returns null, so callers must check for null rather than catch.
 */
package com.obmevo.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * @title RSA公钥/私钥工具包
 * <p>字符串格式的密钥都为BASE64编码格式</p>
 */

public class RSAUtil {

    /**
     * 从字符串中恢复公钥
     *
     * @param publicKey
     *            公钥
     * @return 失败时返回null
     */
    public static PublicKey getPublicKey(String publicKey) {
        try {
            // The decoded bytes must be a DER SubjectPublicKeyInfo structure, which
            // X509EncodedKeySpec parses; other formats fail in generatePublic and yield null.
            byte[] keyBytes = Base64Util.decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 从字符串中恢复私钥
     *
     * @param privateKey
     *            私钥
     * @return 失败时返回null
     */
    public static PrivateKey getPrivateKey(String privateKey) {
        try {
            // Expects a PKCS#8 encoded private key; a key in another encoding fails in
            // generatePrivate and yields null.
            byte[] keyBytes = Base64Util.decode(privateKey);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 加密
     *
     * @param key
     *            密匙
     * @param data
     *            数据
     * @return 加密后的结果，失败时返回null
     */
    public static byte[] encrypt(Key key, byte[] data) {
        try {
            // RSA here processes a single block, so data may be at most the modulus length minus
            // 11 bytes, e.g. 245 bytes for a 2048-bit key; longer input throws and returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解密
     *
     * @param key
     *            密匙
     * @param data
     *            数据
     * @return 解密后的结果，失败时返回null
     */
    public static byte[] decrypt(Key key, byte[] data) {
        try {
            // Data must be one ciphertext block made with the matching key; a wrong key or
            // corrupted input fails the padding check and returns null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
