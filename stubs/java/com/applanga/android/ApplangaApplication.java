// This project's replacement for the Applanga SDK (not served here): see Applanga. The
// application base class hands its context to the local lookups.
package com.applanga.android;

import android.app.Application;

public class ApplangaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Applanga.remember(this);
    }

    public void onLocalizeFinished(boolean success) {
    }
}
