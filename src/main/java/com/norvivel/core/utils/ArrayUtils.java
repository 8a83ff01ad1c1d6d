package com.norvivel.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数组与列表工具
 */
public class ArrayUtils {

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    /**
     * A list that can grow, unlike Arrays.asList.
     */
    public static <T> List<T> asList(T[] items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
