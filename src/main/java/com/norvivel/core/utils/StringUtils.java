package com.norvivel.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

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

    /**
     * True for null, empty or white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean hasText(String str) {
        return !isBlank(str);
    }

    public static String replace(String str, String target, String replacement) {
        return str == null ? null : str.replace(target, replacement);
    }

    public static String join(Collection<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * A quake source type as the type arrays hold it, e.g. " usgs" gives "USGS".
     */
    public static String formatType(String type) {
        return type == null ? "" : type.trim().toUpperCase(Locale.US);
    }

    /**
     * One decimal, e.g. 33.456 gives "33.5".
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("0.0").format(number);
    }

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTimeStr() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date());
    }

    /**
     * Seconds from start to end, both as getCurrentTimeStr writes them; a start that can't be
     * read counts as long ago.
     */
    public static long calcTimeDifference(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.US);
        try {
            return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
        } catch (ParseException | NullPointerException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * The stream's text (UTF-8), closed afterwards; null when it can't be read.
     */
    public static String readStream(InputStream in) {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
