// This project's replacement for the Applanga SDK (not served here). There is no translation
// server: the app's own string resources are the translations. A key is looked up as a resource
// name (getIdentifier) in the application's package, an id directly; when neither exists the
// caller's default is returned. Views, dialogs and menus get the text they are given.
package com.applanga.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

public final class Applanga {
    static Context appContext;
    static Locale locale;

    private Applanga() {
    }

    static void remember(Context context) {
        if (appContext == null && context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    private static Resources resources() {
        if (appContext == null) {
            return null;
        }
        if (locale == null) {
            return appContext.getResources();
        }
        Configuration config = new Configuration(appContext.getResources().getConfiguration());
        config.setLocale(locale);
        return appContext.createConfigurationContext(config).getResources();
    }

    private static int identifier(Resources res, String key, String type) {
        return res == null || key == null || key.isEmpty() ? 0 : res.getIdentifier(key, type, appContext.getPackageName());
    }

    private static String format(String text, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    public static Context wrap(Context base) {
        return ApplangaContextWrapper.wrap(base);
    }

    /** Later lookups and wrapped contexts use this language tag (e.g. "de-de"). */
    public static void setLanguage(String language) {
        locale = Locale.forLanguageTag(language);
    }

    /** The bundled resources are the only table, so they are always up to date. */
    public static void update(ApplangaCallback callback) {
        // The callback runs at once on the caller's thread, whereas the SDK reports only after its
        // network update has finished.
        if (callback != null) {
            callback.onLocalizeFinished(true);
        }
    }

    public static String getString(String key, String defaultValue, Object... args) {
        Resources res = resources();
        int id = identifier(res, key, "string");
        return id == 0 ? defaultValue : format(res.getString(id), args);
    }

    public static String getString(int id, String defaultValue, Object... args) {
        Resources res = resources();
        try {
            return res == null ? defaultValue : format(res.getString(id), args);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    public static String getStringNoDefaultValue(Context context, int id, Object... args) {
        remember(context);
        return getStringNoDefaultValue(context.getResources(), id, args);
    }

    public static String getStringNoDefaultValue(Resources resources, int id, Object... args) {
        return args.length == 0 ? resources.getString(id) : resources.getString(id, args);
    }

    public static String getQuantityString(String key, String defaultValue, int quantity, Object... args) {
        Resources res = resources();
        int id = identifier(res, key, "plurals");
        return id == 0 ? defaultValue : getQuantityStringNoDefaultValue(res, id, quantity, args);
    }

    public static String getQuantityString(int id, String defaultValue, int quantity, Object... args) {
        Resources res = resources();
        try {
            return res == null ? defaultValue : getQuantityStringNoDefaultValue(res, id, quantity, args);
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }

    public static String getQuantityStringNoDefaultValue(Resources resources, int id, int quantity, Object... args) {
        return args.length == 0 ? resources.getQuantityString(id, quantity) : resources.getQuantityString(id, quantity, args);
    }

    public static String[] getStringArray(Resources resources, int id) {
        return resources.getStringArray(id);
    }

    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public static void setText(TextView view, int id) {
        view.setText(id);
    }

    public static void setHint(TextView view, CharSequence hint) {
        view.setHint(hint);
    }

    public static AlertDialog.Builder setTitle(AlertDialog.Builder builder, CharSequence title) {
        return builder.setTitle(title);
    }

    public static AlertDialog.Builder setTitle(AlertDialog.Builder builder, int id) {
        return builder.setTitle(id);
    }

    public static AlertDialog.Builder setMessage(AlertDialog.Builder builder, CharSequence message) {
        return builder.setMessage(message);
    }

    public static AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder, CharSequence text) {
        return builder.setPositiveButton(text, null);
    }

    public static AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder, CharSequence text, DialogInterface.OnClickListener listener) {
        return builder.setPositiveButton(text, listener);
    }

    public static AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder, CharSequence text) {
        return builder.setNegativeButton(text, null);
    }

    public static AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder, CharSequence text, DialogInterface.OnClickListener listener) {
        return builder.setNegativeButton(text, listener);
    }

    public static MenuInflater getMenuInflater(Context context, MenuInflater inflater) {
        remember(context);
        return inflater;
    }

    public static MenuInflater getMenuInflater(MenuInflater inflater) {
        return inflater;
    }

    /**
     * The menu was inflated from the app's own resources, which are the translations here, so
     * its titles are already localized.
     */
    public static void localizeMenu(MenuInflater inflater, int menuRes, Menu menu) {
    }

    public static void localizeMenu(int menuRes, Menu menu) {
    }
}
