/*
 * Encrypts a string into a hex string and back with a 16-round TEA block cipher over 8-byte
 * blocks, using a fixed built-in key. The string form pads the UTF-8 bytes to a multiple of 8,
 * stores the pad length in the first byte, encrypts each block on its own and hex-encodes the
 * result through HexUtil; decrypt reverses these steps. The block routines turn 8 bytes into two
 * big-endian ints with byteToInt, mix them and convert back with intToByte. main runs one round
 * trip and prints it.
 */
package com.obmevo.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class Tea {

	// 设置密钥KEY (这里是16个字节，也就是128位)
	private final static int[] KEY = { 0x01234567, 0x89abcdef, 0xfedcba98, 0x76543210 };

	public static void main(String[] args) {
		String str0 = "example-text";

		System.out.println("原数据：" + str0);
		System.out.println();

		// 加密过程
		String encryptStr = encrypt(str0);
		System.out.println("加密后的数据："+encryptStr);
		System.out.println();

		// 解密过程
		String decryptStr = decrypt(encryptStr);

		System.out.print("解密后的数据：");
		System.out.println(decryptStr);
		System.out.println();
	}

	/**
	 * Tea加密
	 * 16字节密钥，16轮
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		if (str == null) {
			str = "";
		}
		byte[] bytes = null;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}

		// plus is 1 to 8, and the bytes between index 1 and plus stay zero. A 12-byte input gives
		// plus 4 and a 16-byte buffer. An 8-byte input gives plus 8, a whole extra block, so the
		// length byte always has room.
		int plus = 8 - bytes.length % 8;
		byte[] newByte = new byte[bytes.length + plus];
		// 首字节记录填充长度，原数组内容拷贝到填充之后
		newByte[0] = (byte) plus;
		System.arraycopy(bytes, 0, newByte, plus, bytes.length);

		// 加密后的数据
		byte[] encryptbyte = new byte[newByte.length];
		// Blocks are encrypted independently, so equal 8-byte plaintext blocks give equal
		// ciphertext blocks.
		for (int i = 0; i < encryptbyte.length; i += 8) {

			// The helper returns an array as long as newByte, with the encrypted block in its
			// first 8 bytes; only those are copied.
			byte[] pwdByte = encrypt(newByte, i, KEY, 16);
			// 将加密后数组拷贝到新数组
			System.arraycopy(pwdByte, 0, encryptbyte, i, 8);
		}

		String encryptStr = HexUtil.parseByte2HexStr(encryptbyte);
		return encryptStr;
	}

	/**
	 * Tea解密
	 * 16字节密钥，16轮
	 * @param encryptStr
	 * @return
	 */
	public static String decrypt(String encryptStr) {
		if (encryptStr == null || encryptStr.equals("")) {
			return "";
		}

		// Input must be hex for a byte length that is a multiple of 8, as produced by encrypt.
		byte[] encryptbyte = HexUtil.parseHexStr2Byte(encryptStr);
		if (encryptbyte == null) {
			return "";
		}

		byte[] tempbyte1 = new byte[encryptbyte.length];
		byte[] tempbyte2 = null;
		// 解密后的数据
		for (int j = 0; j < encryptbyte.length; j += 8) {
			tempbyte2 = decrypt(encryptbyte, j, KEY, 16);
			// 将解密后数组拷贝到新数组
			System.arraycopy(tempbyte2, 0, tempbyte1, j, 8);
		}

		// Pad length written at index 0 by encrypt; e.g. 4 means the text starts at index 4.
		int plus = tempbyte1[0];
		// tempbyte2 comes from the last block, but its length equals the whole ciphertext length
		// because the block helper sizes its result to the full array. This therefore decodes from
		// plus to the end.
		String decryptStr = new String(tempbyte1, plus, tempbyte2.length - plus, Charset.forName("UTF-8"));
		return decryptStr;
	}

	/**
	 * 加密
	 * 
	 * @param _str
	 * @param _offset
	 * @param _key
	 * @param _times
	 * @return
	 */
	private static byte[] encrypt(byte[] _str, int _offset, int[] _key, int _times) {
		int delta = 0x9e3779b9;

		// 加密前的数据
		int[] secByte = byteToInt(_str, _offset);
		int sec1 = secByte[0], sec2 = secByte[1];

		// 密钥
		int key1 = _key[0], key2 = _key[1], key3 = _key[2], key4 = _key[3];
		int encryptLong = 0;
		int i = 0;

		// Each round adds delta to the running sum, then updates the halves in turn. int additions
		// wrap modulo 2^32, which the cipher relies on. Encrypt and decrypt both use the signed >>
		// shift, so they stay inverses only if changed together.
		while (i < _times) {
			encryptLong += delta;
			sec1 += ((sec2 << 4) + key1) ^ (sec2 + encryptLong) ^ ((sec2 >> 5) + key2);
			sec2 += ((sec1 << 4) + key3) ^ (sec1 + encryptLong) ^ ((sec1 >> 5) + key4);
			i++;
		}
		secByte[0] = sec1;
		secByte[1] = sec2;

		return intToByte(secByte, 0);
	}

	/**
	 * 解密
	 * 
	 * @param _str
	 * @param _offset
	 * @param _key
	 * @param _times
	 * @return
	 */
	public static byte[] decrypt(byte[] _str, int _offset, int[] _key, int _times) {
		int delta = 0x9e3779b9;

		// 解密前的数据
		int[] secByte = byteToInt(_str, _offset);
		int sec1 = secByte[0], sec2 = secByte[1];

		// 密钥
		int key1 = _key[0], key2 = _key[1], key3 = _key[2], key4 = _key[3];
		int encryptLong = 0;
		// The starting sum must equal delta added _times times with wraparound, the value where
		// encrypt's sum ends. The two constants are that product for 32 and 16 rounds, and other
		// counts compute it directly.
		if (_times == 32) {
			encryptLong = 0xc6ef3720;
		} else if (_times == 16) {
			encryptLong = 0xe3779b90;
		} else {
			encryptLong = delta * _times;
		}

		int i = 0;
		// Undoes the rounds in reverse order: sec2 first, then sec1, then the sum steps back.
		while (i < _times) {
			sec2 -= ((sec1 << 4) + key3) ^ (sec1 + encryptLong) ^ ((sec1 >> 5) + key4);
			sec1 -= ((sec2 << 4) + key1) ^ (sec2 + encryptLong) ^ ((sec2 >> 5) + key2);
			encryptLong -= delta;
			i++;
		}
		secByte[0] = sec1;
		secByte[1] = sec2;

		return intToByte(secByte, 0);
	}

	private static int[] byteToInt(byte[] _str, int _offset) {
		int[] secInt = new int[_str.length >> 2];

		int i = 0;
		while (_offset < _str.length) {
			// Big-endian: the first byte is the high byte. Lower bytes go through transform so
			// sign extension does not set high bits; the top byte needs none, because the shift by
			// 24 drops those bits.
			secInt[i] = (transform(_str[_offset + 3]) | transform(_str[_offset + 2]) << 8 | transform(_str[_offset + 1]) << 16 | _str[_offset] << 24);
			_offset += 4;
			i++;
		}

		return secInt;
	}

	private static byte[] intToByte(int[] _encryptInt, int _offset) {
		byte[] encryptByte = new byte[_encryptInt.length << 2];

		int i = 0;
		// Writes each int back high byte first, mirroring byteToInt.
		while (_offset < encryptByte.length) {
			encryptByte[_offset + 3] = (byte) (_encryptInt[i] & 0xff);
			encryptByte[_offset + 2] = (byte) (_encryptInt[i] >> 8 & 0xff);
			encryptByte[_offset + 1] = (byte) (_encryptInt[i] >> 16 & 0xff);
			encryptByte[_offset] = (byte) (_encryptInt[i] >> 24 & 0xff);
			_offset += 4;
			i++;
		}

		return encryptByte;
	}

	/**
	 * 有符号字节转为无符号整数
	 * 
	 * @param _b
	 * @return
	 */
	private static int transform(byte _b) {
		// E.g. byte -1 becomes 255, while byte 127 stays 127.
		int tmp = _b;
		if (tmp < 0) {
			tmp += 256;
		}
		return tmp;
	}
}
