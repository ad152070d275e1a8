// Replacement for androidx.browser's CustomTabsClient (the library is not on the registry here):
// only getPackageName, which asks the package manager for a browser that offers the custom tabs service.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public final class CustomTabsClient {
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    private CustomTabsClient() {
    }

    /** The first of the given packages (or else of the browsers) that serves custom tabs, or null. */
    public static String getPackageName(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        List<String> candidates = packages == null ? new ArrayList<>() : new ArrayList<>(packages);
        if (packages == null) {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
            for (ResolveInfo info : pm.queryIntentActivities(browse, 0)) {
                candidates.add(info.activityInfo.packageName);
            }
        }
        for (String packageName : candidates) {
            Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            if (pm.resolveService(service, 0) != null) return packageName;
        }
        return null;
    }
}
