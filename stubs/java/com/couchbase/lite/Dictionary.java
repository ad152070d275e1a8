// Replacement for Couchbase Lite written for this project: a read-only view of a nested document
// property map. Values are String, Number, Boolean, null, Dictionary or Array.
package com.couchbase.lite;

import java.util.LinkedHashMap;
import java.util.Map;

public class Dictionary {
    final Map<String, Object> map = new LinkedHashMap<>();

    Dictionary() { }

    public boolean contains(String key) { return map.containsKey(key); }

    public String getString(String key) { return asString(map.get(key)); }

    public long getLong(String key) { return asNumber(map.get(key)).longValue(); }

    public int getInt(String key) { return asNumber(map.get(key)).intValue(); }

    public double getDouble(String key) { return asNumber(map.get(key)).doubleValue(); }

    public boolean getBoolean(String key) { return asBoolean(map.get(key)); }

    public Array getArray(String key) { return asArray(map.get(key)); }

    public Dictionary getDictionary(String key) { return asDictionary(map.get(key)); }

    // Typed reads shared with Array and Document: a value of another type reads as null, 0 or false.
    static String asString(Object value) { return value instanceof String ? (String) value : null; }

    static Number asNumber(Object value) {
        if (value instanceof Number) return (Number) value;
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        return 0;
    }

    static boolean asBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        return value instanceof Number && ((Number) value).doubleValue() != 0;
    }

    static Array asArray(Object value) { return value instanceof Array ? (Array) value : null; }

    static Dictionary asDictionary(Object value) { return value instanceof Dictionary ? (Dictionary) value : null; }

    /** A deep copy, so that saved and fetched documents never share nested containers. */
    static Object copy(Object value) {
        if (value instanceof Dictionary) {
            MutableDictionary copy = new MutableDictionary();
            for (Map.Entry<String, Object> e : ((Dictionary) value).map.entrySet()) copy.map.put(e.getKey(), copy(e.getValue()));
            return copy;
        }
        if (value instanceof Array) {
            MutableArray copy = new MutableArray();
            for (Object item : ((Array) value).list) copy.list.add(copy(item));
            return copy;
        }
        return value;
    }

    /** Value at a key path such as "a.b" (dots step into nested dictionaries), null when missing. */
    Object valueAt(String path) {
        Dictionary current = this;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            current = asDictionary(current.map.get(keys[i]));
            if (current == null) return null;
        }
        return current.map.get(keys[keys.length - 1]);
    }
}
