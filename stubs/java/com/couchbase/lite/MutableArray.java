// Replacement for Couchbase Lite written for this project: a writable list of document values.
package com.couchbase.lite;

public class MutableArray extends Array {
    public MutableArray() { }

    public MutableArray addString(String value) { list.add(value); return this; }

    public MutableArray addLong(long value) { list.add(value); return this; }

    public MutableArray addInt(int value) { list.add(value); return this; }

    public MutableArray addDictionary(Dictionary value) { list.add(value); return this; }
}
