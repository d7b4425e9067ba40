package com.jalnerel.mobilecare.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map in a Bundle.
 */
public class SerializableMap<K, V> implements Serializable {
    private final Map<K, V> map;

    public SerializableMap(Map<K, V> map) {
        this.map = map;
    }

    public Map<K, V> getMap() {
        return map;
    }
}
