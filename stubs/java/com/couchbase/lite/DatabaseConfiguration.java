// Replacement for Couchbase Lite written for this project: where a Database keeps its files.
package com.couchbase.lite;

import java.io.File;

public class DatabaseConfiguration {
    final File directory;

    public DatabaseConfiguration() { directory = CouchbaseLite.defaultDirectory(); }
}
