/*
 * Holds the fixed lengths that CipherUtil splits blocks on, a network error code, and server and
 * client key strings.
 */
package com.obmevo.util;

public class ConstDef {
	public static final int AES_KEY_LEN=16;
	public static final int AES_IV_LEN=16;
	/**
	 * One encrypted block of a 1024-bit RSA key is 128 bytes.
	 */
	public static final int RSA_KEY_BYTE_LEN=128;
	public static final int HASH_AES_ENCRYPT_BYTE_LEN=32;	//HASH用AES加密后的字节长度
	
	public static final int NET_WORK_ERROR=1000;
	
	//服务器公钥
	public static final String serverPublicKey="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGs2OVIm7LtroV4f9r19YxQuXe\nEtVSN8K0G78dj2aQYB7wAtifu8MMP+q3lVZuhLdOPsgttjwsobIOMeJaeRS4elZK\nYtg/TiR89LnBYT1Mspm7mKodKcPaQt+R5KhKt9dS3MpVgfg+fCHiRQxZuF28AFqR\nScyUdpldg6YsqKihvwIDAQAB\n";
	//客户机私钥
	public static final String clientPrivateKey="YOUR_CLIENT_PRIVATE_KEY";

}
