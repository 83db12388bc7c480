package com.garnovan.taxi.android.customer.ux1.utils.cache.impl2.impl_cache;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5 {
    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits, a valid DiskLruCache key.
     */
    public static String encode(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
