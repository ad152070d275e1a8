// Replacement for Couchbase Lite written for this project: the rows a query returned.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

public class ResultSet {
    private final List<Result> rows;

    ResultSet(List<Result> rows) { this.rows = rows; }

    public List<Result> allResults() { return new ArrayList<>(rows); }
}
