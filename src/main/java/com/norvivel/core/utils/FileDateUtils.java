/*
 * Formats epoch milliseconds as date text using the default time zone and the Chinese locale. It
 * also reports a file's last-modified date, falling back to "1970-01-01" when the file does not
 * exist.
 */
package com.norvivel.core.utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期相关
 */
public class FileDateUtils {
    /**
     * 将13位long数字转换为日期格式
     */
    public static String formatMillis(final long millis, final String format) {
        // A new formatter is built on each call, and an invalid pattern throws
        // IllegalArgumentException.
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(new Date(millis));
    }

    /**
     * 将13位long数字转换为yyyy-MM-dd格式日期
     */
    public static String formatMillisAsDate(final long millis) {
        return formatMillis(millis, "yyyy-MM-dd");
    }

    /**
     * 取文件最后修改时间
     */
    public static String fileLastModifiedDate(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            return formatMillisAsDate(file.lastModified());
        }
        return "1970-01-01";
    }
}
