// Replacement for Couchbase Lite written for this project: library set-up; databases live in the
// app's files directory, as with the real library.
package com.couchbase.lite;

import android.content.Context;
import java.io.File;

public final class CouchbaseLite {
    private static File defaultDirectory;

    private CouchbaseLite() { }

    public static synchronized void init(Context context) { defaultDirectory = context.getFilesDir(); }

    static synchronized File defaultDirectory() {
        if (defaultDirectory == null) throw new IllegalStateException("CouchbaseLite.init must be called first");
        return defaultDirectory;
    }
}
