package com.obmevo.yjh.common.util;

import com.obmevo.util.Base64Util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密工具类
 */
public class RSAUtil {
	/**
	 * 获得公钥对象
	 * @param value base64字符串
	 * @return 公钥对象
	 */
	public static PublicKey getPublicKey(String value){
		try {
			byte[] decode = Base64Util.decode(value);//base64需要先转码
			X509EncodedKeySpec pkcsKey = new X509EncodedKeySpec(decode);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");//创建KeyFactory对象
			return keyFactory.generatePublic(pkcsKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据base64字符串获得私钥对象
	 * @param value base64字符串
	 * @return 私钥对象
	 */
	public static PrivateKey getPrivateKey(String value){
		try {
			byte[] decode = Base64Util.decode(value);//base64需要先转码
			PKCS8EncodedKeySpec pkcsKey = new PKCS8EncodedKeySpec(decode);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");//创建KeyFactory对象
			return keyFactory.generatePrivate(pkcsKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * RSA加密
	 * @param key 密钥
	 * @param data 明文
	 * @return 密文
	 */
	public static byte[] encrypt(Key key,byte[] data){
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");//创建Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, key);//初始化Cipher对象，设置为加密模式
			return cipher.doFinal(data);//执行加密操作
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * RSA解密
	 * @param key 密钥
	 * @param data 密文
	 * @return 明文
	 */
	public static byte[] decrypt(Key key, byte[] data){
		byte[] decryptedData = null;
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");//创建Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, key);//初始化Cipher对象，设置为解密模式
			decryptedData = cipher.doFinal(data);//执行解密操作
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}
	
}
