package com.obmevo.yjh.common.util;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class MD5Util {
	
	/**
	 * MD5加密
	 * @param data 明文
	 * @return 密文
	 */
	public static byte[] MD5(byte[] data){
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");//创建MessageDigest对象
	        m.update(data);//更新此对象
	        return m.digest();//进行哈希计算
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
