/*
 * Turns a string into a hex-encoded block that carries its own integrity check, and turns such a
 * block back into the string, with either RSA or AES. To build a block, the method encrypts the
 * UTF-8 bytes, takes the MD5 of that ciphertext, encrypts the hash as well, and puts the encrypted
 * hash in front of the ciphertext before hex encoding. To read a block, the method splits the
 * decoded bytes at a fixed length from ConstDef, decrypts the front part and compares it with the
 * MD5 of the rest. Only if they match does it decrypt the rest. A mismatch, a short input or a
 * failed charset step gives null. The key strings used by main are class constants.
 */
package com.obmevo.util;

import com.obmevo.yjh.common.util.AESUtil;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class CipherUtil {
	
	//服务器公钥
	public static final String server_public_key="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGs2OVIm7LtroV4f9r19YxQuXe\nEtVSN8K0G78dj2aQYB7wAtifu8MMP+q3lVZuhLdOPsgttjwsobIOMeJaeRS4elZK\nYtg/TiR89LnBYT1Mspm7mKodKcPaQt+R5KhKt9dS3MpVgfg+fCHiRQxZuF28AFqR\nScyUdpldg6YsqKihvwIDAQAB\n";
	//客户机私钥,1024长度
	public static final String client_private_key="YOUR_CLIENT_PRIVATE_KEY";
	//解密的私钥
	public static final String decode_private_key = "YOUR_DECODE_PRIVATE_KEY";
	//解密的公钥
	public static final String decode_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZbLiPTK7DroLWtjjvz68JsIrxm94gRKAzb0B6+apNtqMgft+kPZFlUohIqBmuBAlNoxRyU9wxCzCPZuugG7L2ec6IUqb0cR5dVek5uCSwL3Cmw24hD6Wqw4A5hdkME2RjI4GzmFBB7PL/BDteLLfnhPJyQaY63kbhlwcGutvqMQIDAQAB";
	//加密的私钥
	public static final String encode_private_key = "YOUR_ENCODE_PRIVATE_KEY";
	//加密的公钥
	public static final String encode_public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1qwTOQj4KuJFqNx6hJfKtqtWf3XOf6KF1vMhse5QPVXcB79zrXu+qU/FcgPmmWYVCIuEeCCplYt1dUrzWZuApQMGkhnJ2UfHBK51uNnBWBstfWLR8sBhFHyfdRVL9HQMothkEaudDDiXJVxEA4TD7/nMmBKZp5YDnpzxVupob+QIDAQAB";
	/**
	 * 密钥字符串
	 * **/
	//测试用Android端公钥
	public static final String android_decode_public_key="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZbLiPTK7DroLWtjjvz68JsIrxm94gRKAzb0B6+apNtqMgft+kPZFlUohIqBmuBAlNoxRyU9wxCzCPZuugG7L2ec6IUqb0cR5dVek5uCSwL3Cmw24hD6Wqw4A5hdkME2RjI4GzmFBB7PL/BDteLLfnhPJyQaY63kbhlwcGutvqMQIDAQAB";
	//测试用Android端私钥
	public static final String android_decode_private_key = "YOUR_DECODE_PRIVATE_KEY";
	/**
	 * 
	*@Description:生成RSA加密密文
	*@Class:CipherUtil
	*@Method:makeRSABlock
	*@param plainText
	*@param publicKey
	*@param privateKey
	*@return String
	 */
	public static String makeRSABlock(String plainText,String publicKey,String privateKey){
		//获取明文字节数组
		byte[] plainTextByte;
		// getBytes with a charset name declares the checked UnsupportedEncodingException, so that
		// path is turned into a null return.
		try {
			plainTextByte = plainText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			return null;
		}
		//用公钥加密数据
		byte[] encrypted=RSAUtil.encrypt(RSAUtil.getPublicKey(publicKey), plainTextByte);
		//计算密文的hash
		byte[] decrypted_hash=MD5Util.MD5(encrypted);
		//用私钥加密hash
		byte[] encrypted_hash=RSAUtil.encrypt(RSAUtil.getPrivateKey(privateKey), decrypted_hash);
		// If either encryption returns null, the whole block is null, so callers only need to test
		// the returned string.
		if(encrypted_hash==null||encrypted==null){
			return null;
		}
		//生成真正要发送的数据
		byte[] send=new byte[encrypted_hash.length+encrypted.length];
		System.arraycopy(encrypted_hash, 0, send, 0, encrypted_hash.length);
		System.arraycopy(encrypted, 0, send, encrypted_hash.length, encrypted.length);
		return HexUtil.parseByte2HexStr(send);
	}
	/**
	 * 
	*@Description:获得RSA解密密文
	*@Class:CipherUtil
	*@Method:getDataFromRSA
	*@param encrytHexStr
	*@param publicKey
	*@param privateKey
	*@return String
	 */
	public static String getDataFromRSA(String encrytHexStr,String publicKey,String privateKey){
		byte[] encrypted = HexUtil.parseHexStr2Byte(encrytHexStr);
		//获取前128字节
		byte[] encrypted_hash=new byte[ConstDef.RSA_KEY_BYTE_LEN];
		// A null from hex parsing, or input shorter than one 128-byte RSA block, returns null
		// before any decryption is tried.
		if(encrypted==null||encrypted.length<encrypted_hash.length){
			return null;
		}
		// The prefix was encrypted with the sender's private key, so it is decrypted with the
		// public key of that pair. The data part was encrypted with a public key, so it needs the
		// matching private key.
		System.arraycopy(encrypted, 0, encrypted_hash, 0, encrypted_hash.length);
		//对前128字节解密
		byte[] decrypted = RSAUtil.decrypt(RSAUtil.getPublicKey(publicKey), encrypted_hash);
		//获取之后128以后的数据
		byte[] data=new byte[encrypted.length-encrypted_hash.length];
		System.arraycopy(encrypted, encrypted_hash.length, data, 0, data.length);
		//获取之后数据的hash值，并比较两者hash值
		byte[] realHash=MD5Util.MD5(data);
		// The data is decrypted only when the decrypted prefix equals the MD5 of the data
		// ciphertext, so a block built with other keys or altered in transit gives null.
		if(decrypted!=null&&(new String(decrypted)).equals(new String(realHash))){
			//hash值相等，返回明文字符串
			String text;
			try {
				// The bytes are decoded as UTF-8, which mirrors the encoding used in makeRSABlock.
				text = (new String(RSAUtil.decrypt(RSAUtil.getPrivateKey(privateKey), data),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			return text;
		}else{
			return null;
		}
	}
	/**
	 * 
	*@Description:生成AES加密密文
	*@Class:CipherUtil
	*@Method:makeAESBlock
	*@param plainText
	*@param keyHexStr
	*@param ivHexStr
	*@return String
	 */
	public static String makeAESBlock(String plainText,String keyHexStr,String ivHexStr){
		//获取明文字节数据
		byte[] plainTextByte;
		try {
			plainTextByte = plainText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e2) {
			return null;
		}
		// The key and IV arrive as hex. ConstDef gives 16 bytes for each, which is 32 hex
		// characters.
		byte[] bindkey= HexUtil.parseHexStr2Byte(keyHexStr);
		byte[] biniv= HexUtil.parseHexStr2Byte(ivHexStr);
		//AES加密
		byte[] encrypted=AESUtil.encrypt(plainTextByte, bindkey, biniv);
		//计算密文的hash
		byte[] decrypted_hash=MD5Util.MD5(encrypted);
		//用AES加密hash
		byte[] encrypted_hash=AESUtil.encrypt(decrypted_hash, bindkey, biniv);
		if(encrypted_hash==null||encrypted==null){
			return null;
		}
		//生成最后要发送的数据
		byte[] send=new byte[encrypted_hash.length+encrypted.length];
		System.arraycopy(encrypted_hash, 0, send, 0, encrypted_hash.length);
		System.arraycopy(encrypted, 0, send, encrypted_hash.length, encrypted.length);
		return HexUtil.parseByte2HexStr(send);
	}
	/**
	 * 
	*@Description:获得AES解密数据
	*@Class:CipherUtil
	*@Method:getDataFromAES
	*@param encryptHex
	*@param keyHexStr
	*@param ivHexStr
	*@return String
	 */
	public static String getDataFromAES(String encryptHex,String keyHexStr,String ivHexStr){
		if(encryptHex==null){
			return null;
		}
		if(keyHexStr==null){
			return null;
		}
		if(ivHexStr==null){
			return null;
		}
		byte[] encrypted= HexUtil.parseHexStr2Byte(encryptHex);
		if(encrypted==null){
			return null;
		}
		byte[] bindkey= HexUtil.parseHexStr2Byte(keyHexStr);
		byte[] biniv= HexUtil.parseHexStr2Byte(ivHexStr);
		//获取HASH密文
		byte[] encrypted_hash=new byte[ConstDef.HASH_AES_ENCRYPT_BYTE_LEN];
		// Input shorter than the 32-byte hash prefix returns null. Input of exactly 32 bytes
		// leaves an empty data part.
		if(encrypted.length<encrypted_hash.length){
			return null;
		}
		System.arraycopy(encrypted, 0, encrypted_hash, 0, encrypted_hash.length);
		//AES解密
		byte[] decrypted = AESUtil.decrypt(encrypted_hash, bindkey, biniv);
		//获取数据
		byte[] data=new byte[encrypted.length-encrypted_hash.length];
		System.arraycopy(encrypted, encrypted_hash.length, data, 0, data.length);
		//获取hash值
		byte[] realHash=MD5Util.MD5(data);
		//比较两个hash值
		if(decrypted!=null&&(new String(decrypted).equals(new String(realHash)))){
			//值相同，执行解密，并返回明文字符串
			byte[] decrypted_Text = AESUtil.decrypt(data, bindkey, biniv);
			String text;
			try {
				text = new String(decrypted_Text,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
			return text;
		}else{
			return null;
		}
	}
	
	/**
	 * The round trip builds a block with the encode_ keys and reads it with the decode_ keys. It
	 * only prints the sample string back if encode_public_key pairs with decode_private_key and
	 * decode_public_key pairs with encode_private_key.
	 */
	public static void main(String[] args){
		System.out.println("ok");
		String encodeData="com.obmevo.serverside.*,2116/12/31";
		String encodeText=makeRSABlock(encodeData, encode_public_key, encode_private_key);
		System.out.println("encodeText:"+encodeText);
		System.out.println("plainText:"+getDataFromRSA(encodeText, decode_public_key, decode_private_key));
	}
	
	/**
	 * 生成秘钥对
	 * @throws Exception
	 */
	public static void generateKeyPair() throws Exception
	{
		// KeyPairGenerator类用于生成公钥和私钥对，基于RSA算法生成对象
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
		// 初始化密钥对生成器
		keyPairGen.initialize(1024);
		// 生成一个密钥对，保存在keyPair中
		KeyPair keyPair = keyPairGen.generateKeyPair();
		// 得到公钥
		Key publicKey = keyPair.getPublic();
		// 得到私钥
		Key privateKey = keyPair.getPrivate();
		
		// The output is Base64 of the keys' default encodings, X.509 for the public key and PKCS#8
		// for the private key. This is the form the key string constants are read from.
		System.out.println("publicKey:" + Base64Util.encode(publicKey.getEncoded()));
		System.out.println("privateKey:" + Base64Util.encode(privateKey.getEncoded()));
	}
}
