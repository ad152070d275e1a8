// Replacement for Couchbase Lite written for this project: a read-only list of document values.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public class Array {
    final List<Object> list = new ArrayList<>();

    Array() { }

    public int count() { return list.size(); }

    public String getString(int index) { return Dictionary.asString(list.get(index)); }

    public long getLong(int index) { return Dictionary.asNumber(list.get(index)).longValue(); }

    public int getInt(int index) { return Dictionary.asNumber(list.get(index)).intValue(); }

    public Dictionary getDictionary(int index) { return Dictionary.asDictionary(list.get(index)); }
}
