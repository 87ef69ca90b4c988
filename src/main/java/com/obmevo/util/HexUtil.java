/*
 * Converts between bytes and hexadecimal text at two characters per byte, always writing upper
 * case.
 */
package com.obmevo.util;

public class HexUtil {

    /**
     * 字节数组转成大写16进制字符串
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Masking with 0xF drops the sign bits, so byte -1 gives "FF" rather than a negative
            // digit.
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转成字节数组，空字符串返回null
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        if (hexStr.length() < 1) {
            return null;
        }
        // An odd-length string loses its last character; "ABC" yields the single byte 0xAB.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hexStr.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
