// This project's replacement for the Applanga SDK (not served here): see Applanga.
package com.applanga.android;

public interface ApplangaCallback {
    void onLocalizeFinished(boolean success);
}
