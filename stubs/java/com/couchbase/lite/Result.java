// Replacement for Couchbase Lite written for this project: one query row, its columns by index.
package com.couchbase.lite;

import java.util.List;

public class Result {
    private final List<Object> values;

    Result(List<Object> values) { this.values = values; }

    public String getString(int index) { return Dictionary.asString(values.get(index)); }
}
