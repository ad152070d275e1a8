// Replacement for Couchbase Lite written for this project: how a save meets a concurrent change.
package com.couchbase.lite;

public enum ConcurrencyControl {
    /** The saved revision replaces whatever is stored. */
    LAST_WRITE_WINS
}
