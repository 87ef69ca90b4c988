/*
 * Thin wrappers over android.util.Base64; encode writes one unbroken line because NO_WRAP adds no
 * line breaks.
 */
package com.obmevo.util;

import android.util.Base64;

public class Base64Util {

    /**
     * Base64解码，密钥字符串中的换行会被忽略
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
