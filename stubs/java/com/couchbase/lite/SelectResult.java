// Replacement for Couchbase Lite written for this project: one column of a query's results.
package com.couchbase.lite;

public class SelectResult {
    final Expression expression;

    private SelectResult(Expression expression) { this.expression = expression; }

    public static SelectResult expression(Expression expression) { return new SelectResult(expression); }
}
