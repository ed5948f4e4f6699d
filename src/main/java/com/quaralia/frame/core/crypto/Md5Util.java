package com.quaralia.frame.core.crypto;

import java.security.MessageDigest;

/**
 * MD5摘要，返回32位小写十六进制串
 */
public class Md5Util {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return md5(text);
    }

    public static String toMd5(String text) {
        return md5(text);
    }
}
