// This project's replacement for the Applanga SDK (not served here): see Applanga.
package com.applanga.android;

import android.content.Context;
import android.content.res.Configuration;

public final class ApplangaContextWrapper {
    private ApplangaContextWrapper() {
    }

    /** The context itself, or one whose configuration carries the language set by setLanguage. */
    public static Context wrap(Context base) {
        Applanga.remember(base);
        if (Applanga.locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Applanga.locale);
        return base.createConfigurationContext(config);
    }
}
