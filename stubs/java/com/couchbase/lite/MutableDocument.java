// Replacement for Couchbase Lite written for this project: an editable document; nothing is
// stored until Database.save.
package com.couchbase.lite;

import java.util.UUID;

public class MutableDocument extends Document {
    /** A new document with a generated unique id. */
    public MutableDocument() { this("-" + UUID.randomUUID(), new MutableDictionary()); }

    MutableDocument(String id, MutableDictionary content) { super(id, content); }

    public MutableDocument setString(String key, String value) { content.setString(key, value); return this; }

    public MutableDocument setLong(String key, long value) { content.setLong(key, value); return this; }

    public MutableDocument setInt(String key, int value) { content.setInt(key, value); return this; }

    public MutableDocument setDouble(String key, double value) { content.setDouble(key, value); return this; }

    public MutableDocument setFloat(String key, float value) { content.map.put(key, value); return this; }

    public MutableDocument setBoolean(String key, boolean value) { content.setBoolean(key, value); return this; }

    public MutableDocument setArray(String key, Array value) { content.setArray(key, value); return this; }

    public MutableDocument setDictionary(String key, Dictionary value) { content.setDictionary(key, value); return this; }

    public MutableDocument remove(String key) { content.map.remove(key); return this; }
}
