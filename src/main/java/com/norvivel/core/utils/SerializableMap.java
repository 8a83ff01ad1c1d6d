package com.norvivel.core.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map that can travel in an Intent's extras.
 */
public class SerializableMap implements Serializable {
    private final HashMap<Integer, String> map;

    public SerializableMap(Map<Integer, String> map) {
        this.map = new HashMap<Integer, String>(map);
    }

    public Map<Integer, String> getMap() {
        return map;
    }
}
