package com.norvivel.core.utils;

/**
 * 简繁转换, for the short relative-time texts shown in the lists.
 */
public class ChineseConverter {
    private static final String SIMPLIFIED = "钟时个后纪刚从现";
    private static final String TRADITIONAL = "鐘時個後紀剛從現";

    public static String toTraditional(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = SIMPLIFIED.indexOf(c);
            sb.append(i < 0 ? c : TRADITIONAL.charAt(i));
        }
        return sb.toString();
    }
}
