// Replacement for Couchbase Lite written for this project: raised when a database operation fails.
package com.couchbase.lite;

public class CouchbaseLiteException extends Exception {
    public CouchbaseLiteException(String message) { super(message); }

    public CouchbaseLiteException(String message, Throwable cause) { super(message, cause); }
}
