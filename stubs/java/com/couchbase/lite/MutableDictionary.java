// Replacement for Couchbase Lite written for this project: a writable nested dictionary. A
// Dictionary or Array set here is held by reference until its document is saved.
package com.couchbase.lite;

public class MutableDictionary extends Dictionary {
    public MutableDictionary() { }

    public MutableDictionary setString(String key, String value) { map.put(key, value); return this; }

    public MutableDictionary setLong(String key, long value) { map.put(key, value); return this; }

    public MutableDictionary setInt(String key, int value) { map.put(key, value); return this; }

    public MutableDictionary setDouble(String key, double value) { map.put(key, value); return this; }

    public MutableDictionary setBoolean(String key, boolean value) { map.put(key, value); return this; }

    public MutableDictionary setArray(String key, Array value) { map.put(key, value); return this; }

    public MutableDictionary setDictionary(String key, Dictionary value) { map.put(key, value); return this; }

}
