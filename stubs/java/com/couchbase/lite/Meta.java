// Replacement for Couchbase Lite written for this project: document metadata for queries.
package com.couchbase.lite;

public final class Meta {
    /** The document's id. */
    public static final Expression id = new Expression((id, properties) -> id);

    private Meta() { }
}
