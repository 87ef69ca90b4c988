/*
 * Builds and opens hex-encoded packets laid out as signature bytes followed by ciphertext bytes,
 * in an RSA variant and an AES variant. When packing, the UTF-8 text is encrypted, an MD5 digest
 * of that ciphertext is taken, and the digest is encrypted again to serve as the signature. When
 * unpacking, a fixed-length signature prefix is split off and decrypted back to a digest. That
 * digest is compared with a fresh MD5 of the remaining bytes, and the ciphertext is decrypted only
 * if they match. Failures detected here are reported by returning null.
 */
package com.obmevo.yjh.common.util;

import com.obmevo.util.ConstDef;
import com.obmevo.util.HexUtil;

import java.io.UnsupportedEncodingException;

/**
 * RSA+AES加密加签解密验签算法工具类
 */
public class CipherUtil {
    public static final String client_private_key = "YOUR_CLIENT_PRIVATE_KEY";

    /**
     * Base64 text of the server public key, with a line break after each piece, for use with
     * RSAUtil.getPublicKey.
     */
    public static final String server_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGs2OVIm7LtroV4f9r19YxQuXe" +
            "\n" +
            "EtVSN8K0G78dj2aQYB7wAtifu8MMP+q3lVZuhLdOPsgttjwsobIOMeJaeRS4elZK" +
            "\n" +
            "Ytg/TiR89LnBYT1Mspm7mKodKcPaQt+R5KhKt9dS3MpVgfg+fCHiRQxZuF28AFqR" +
            "\n" +
            "ScyUdpldg6YsqKihvwIDAQAB" +
            "\n";

    /**
     * 客户端加密加签组包
     *
     * @param message    明文
     * @param publickey  服务器公钥
     * @param privatekey 客户端私钥
     * @return 加密后报文(16进制字符串 前面为RSA签名,剩下的代表RSA加密的密文)
     */
    public static String makeRSABlock(String message, String publickey, String privatekey) {
        byte[] src = null;
        try {
            // The JVM always supports UTF-8, so the catch below only satisfies the checked
            // exception.
            src = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        //1.使用服务器公钥将报文加密
        byte[] block = RSAUtil.encrypt(RSAUtil.getPublicKey(publickey), src);

        //2.生成密文的MD5摘要
        byte[] digest = MD5Util.MD5(block);

        //3.使用客户端私钥将MD5摘要加签
        byte[] sign = RSAUtil.encrypt(RSAUtil.getPrivateKey(privatekey), digest);

        //4.将签名和密文拼接成字节数组
        if (sign != null && block != null) {
            // The reader splits at ConstDef.RSA_KEY_BYTE_LEN bytes, so the RSA signature produced
            // here must be exactly that long for the packet to be opened.
            byte[] data = new byte[sign.length + block.length];
            System.arraycopy(sign, 0, data, 0, sign.length);
            System.arraycopy(block, 0, data, sign.length, block.length);

            //5.转换成16进制字符串
            String result = HexUtil.parseByte2HexStr(data);
            return result;
        } else {
            return null;
        }
    }

    /**
     * 客户端解密验签解包
     *
     * @param message    16进制字符串(前128字节为签名,其余为密文)
     * @param publickey  验签用公钥
     * @param privatekey 解密用私钥
     * @return 明文
     */
    public static String getDataFromRSA(String message, String publickey, String privatekey) {
        //1.将16进制字符串转换成字节数据
        byte[] block = HexUtil.parseHexStr2Byte(message);

        //2.将签名字节和密文字节部分分割开
        byte[] sign = new byte[ConstDef.RSA_KEY_BYTE_LEN];//签名
        // Unparsable hex or input shorter than a signature returns null before any copy; input
        // exactly as long as the signature leaves an empty ciphertext.
        if (block == null || block.length < sign.length) {
            return null;
        }
        System.arraycopy(block, 0, sign, 0, sign.length);

        //3.公钥解密出签名
        byte[] encryed = RSAUtil.decrypt(RSAUtil.getPublicKey(publickey), sign);

        //4.生成密文的MD5摘要
        byte[] ciperencryed = new byte[block.length - sign.length];
        // Everything after the signature prefix is the ciphertext whose MD5 is checked and then
        // decrypted.
        System.arraycopy(block, sign.length, ciperencryed, 0, ciperencryed.length);
        byte[] digest = MD5Util.MD5(ciperencryed);

        // Digests are compared as Strings decoded with the platform default charset, not byte by
        // byte; a failed signature decryption (null) counts as a mismatch.
        boolean result = false;
        //5.验证签名
        if (encryed != null && new String(encryed).equals(new String(digest))) {
            result = true;
        }
        // Decryption with the private key happens only after the digest matches; otherwise control
        // falls through to null.
        if (result) {
            //6.私钥解密
            byte[] plainbyte = RSAUtil.decrypt(RSAUtil.getPrivateKey(privatekey), ciperencryed);
            try {
                return new String(plainbyte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 客户端加密加签组包
     *
     * @param message 明文
     * @param key     16进制字符串
     * @param iv      16进制字符串
     * @return 16进制字符串(前面为签名,剩下的为AES加密的密文)
     */
    public static String makeAESBlock(String message, String key, String iv) {
        byte[] data = null;
        try {
            data = message.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        // Key and IV arrive as hex text; the same raw key and IV encrypt both the message and its
        // digest.
        byte[] rawkey = HexUtil.parseHexStr2Byte(key);
        byte[] rawiv = HexUtil.parseHexStr2Byte(iv);

        //1.AES加密
        byte[] block = AESUtil.encrypt(data, rawkey, rawiv);

        //2.生成密文的MD5摘要
        byte[] digest = MD5Util.MD5(block);

        //3.再次AES加密
        byte[] sign = AESUtil.encrypt(digest, rawkey, rawiv);

        //4.将签名和密文拼接成字节数组
        if (sign != null && block != null) {
            // A 16-byte MD5 digest grows to 32 bytes of AES output under PKCS5 padding; the reader
            // cuts the signature at ConstDef.HASH_AES_ENCRYPT_BYTE_LEN, so the two lengths must
            // agree.
            byte[] temp = new byte[sign.length + block.length];
            System.arraycopy(sign, 0, temp, 0, sign.length);
            System.arraycopy(block, 0, temp, sign.length, block.length);

            //5.最终转换成16进制字符串
            String result = HexUtil.parseByte2HexStr(temp);
            return result;
        } else {
            return null;
        }
    }

    /**
     * 客户端解密验签解包
     *
     * @param message 16进制字符串
     * @param key     16进制字符串
     * @param iv      16进制字符串
     * @return 明文
     */
    public static String getDataFromAES(String message, String key, String iv) {
        // Null arguments are rejected before any parsing.
        if (message == null) {
            return null;
        }
        if (key == null) {
            return null;
        }
        if (iv == null) {
            return null;
        }
        //1.将16进制字符转串化成字节数组
        byte[] block = HexUtil.parseHexStr2Byte(message);
        byte[] rawkey = HexUtil.parseHexStr2Byte(key);
        byte[] rawiv = HexUtil.parseHexStr2Byte(iv);


        //2.截取前32字节的签名
        byte[] sign = new byte[ConstDef.HASH_AES_ENCRYPT_BYTE_LEN];//签名
        // Unparsable or too-short input returns null before the signature is copied.
        if (block == null || block.length < sign.length) {
            return null;
        }
        System.arraycopy(block, 0, sign, 0, sign.length);

        //3.AES解密出签名
        byte[] encryed = AESUtil.decrypt(sign, rawkey, rawiv);

        //4.生成密文的MD5摘要
        byte[] cipherencryed = new byte[block.length - sign.length];
        // The remainder after the signature is the AES ciphertext; its MD5 must equal the
        // decrypted signature.
        System.arraycopy(block, sign.length, cipherencryed, 0, cipherencryed.length);
        byte[] digest = MD5Util.MD5(cipherencryed);//md5

        boolean result = false;
        // Bytes become Strings in the platform default charset before comparing; a null from
        // AESUtil.decrypt, for example on bad padding, is treated as a mismatch.
        if (encryed != null && new String(encryed).equals(new String(digest))) {
            result = true;
        }
        // Only a verified packet is decrypted, using the same key and IV as the signature.
        if (result) {
            //AES 解密
            byte[] plainbyte = AESUtil.decrypt(cipherencryed, rawkey, rawiv);

            try {
                return new String(plainbyte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }


}
