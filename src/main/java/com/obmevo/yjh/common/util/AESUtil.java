package com.obmevo.yjh.common.util;

import com.obmevo.util.ConstDef;
import com.obmevo.util.HexUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 * 加密模式：CBC, 填充方式：PKCS5Padding
 */
public class AESUtil {
	/**
	 * 生成16进制的128位密钥
	 * @return 16进制字符串密钥
	 */
	public static String generateKey(){
		byte[] bytes = new byte[ConstDef.AES_KEY_LEN];
		SecureRandom r =new SecureRandom();
		for(int i=0;i<bytes.length;i++){
			bytes[i] = (byte) r.nextInt(256);
		}
		return HexUtil.parseByte2HexStr(bytes);
	}
	
	/**
	 * 生成16进制的128位IV值
	 * @return 16进制字符串IV值
	 */
	public static String generateIV(){
		byte[] bytes = new byte[ConstDef.AES_IV_LEN];
		SecureRandom r =new SecureRandom();
		for(int i=0;i<bytes.length;i++){
			bytes[i] = (byte) r.nextInt(256);
		}
		return HexUtil.parseByte2HexStr(bytes);
	}
	
	/**
	 * AES加密
	 * @param data 明文
	 * @param key 128位密钥
	 * @param iv 128位IV值
	 * @return 密文
	 */
	public static byte[] encrypt(byte[] data,byte[] key,byte[] iv){
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//创建Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key,"AES"),new IvParameterSpec(iv));//初始化Cipher对象
			return cipher.doFinal(data);//加密
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * AES解密
	 * @param data 密文
	 * @param key 128位密钥
	 * @param iv 128位IV值
	 * @return 明文
	 */
	public static byte[] decrypt(byte[] data,byte[] key,byte[] iv){
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//创建Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key,"AES"),new IvParameterSpec(iv));//初始化Cipher对象
			return cipher.doFinal(data);//解密
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
