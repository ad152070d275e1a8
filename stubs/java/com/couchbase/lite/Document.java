// Replacement for Couchbase Lite written for this project: a document as read from a Database,
// an id plus its own copy of the properties.
package com.couchbase.lite;

public class Document {
    final String id;
    final MutableDictionary content;

    Document(String id, MutableDictionary content) {
        this.id = id;
        this.content = content;
    }

    public String getId() { return id; }

    public boolean contains(String key) { return content.contains(key); }

    public String getString(String key) { return content.getString(key); }

    public long getLong(String key) { return content.getLong(key); }

    public int getInt(String key) { return content.getInt(key); }

    public double getDouble(String key) { return content.getDouble(key); }

    public float getFloat(String key) { return Dictionary.asNumber(content.map.get(key)).floatValue(); }

    public boolean getBoolean(String key) { return content.getBoolean(key); }

    public Array getArray(String key) { return content.getArray(key); }

    public Dictionary getDictionary(String key) { return content.getDictionary(key); }

    /** An editable copy with the same id; saving it replaces this document. */
    public MutableDocument toMutable() { return new MutableDocument(id, (MutableDictionary) Dictionary.copy(content)); }
}
