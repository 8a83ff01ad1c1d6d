package com.norvivel.core.utils;

import java.security.MessageDigest;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    /**
     * The text before the first separator; the whole text when there is none.
     */
    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        int pos = str.indexOf(separator);
        return pos < 0 ? str : str.substring(0, pos);
    }

    /**
     * The text after the first separator; "" when there is none.
     */
    public static String substringAfter(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        int pos = separator == null ? -1 : str.indexOf(separator);
        return pos < 0 ? "" : str.substring(pos + separator.length());
    }

    /**
     * A short key for the text, as hex.
     */
    public static String hash(String str) {
        return Integer.toHexString(str.hashCode());
    }

    /**
     * SHA-1 of the UTF-8 text, as lower-case hex.
     */
    public static String digest(String str) throws Exception {
        byte[] bytes = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
