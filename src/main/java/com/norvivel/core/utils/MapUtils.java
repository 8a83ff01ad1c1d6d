/*
 * Creates an empty HashMap whose key and value types are inferred from the caller.
 */
package com.norvivel.core.utils;

import java.util.HashMap;

/**
 * Map 工具
 */
public class MapUtils {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
