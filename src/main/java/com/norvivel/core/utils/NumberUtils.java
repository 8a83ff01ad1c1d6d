package com.norvivel.core.utils;

/**
 * 数字工具
 */
public class NumberUtils {

    /**
     * True for one or more digits only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
