/*
 * Returns the 16-byte MD5 digest of the given bytes, or null after printing the stack trace when
 * hashing throws.
 */
package com.obmevo.util;

import java.security.MessageDigest;

public class MD5Util
{
    public static byte[] MD5(byte[] data)
    {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(data);
            return algorithm.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
