// Replacement for Couchbase Lite written for this project: starts a query with its columns.
package com.couchbase.lite;

import java.util.Arrays;

public final class QueryBuilder {
    private QueryBuilder() { }

    public static Query select(SelectResult... results) { return new Query(Arrays.asList(results)); }
}
