// Replacement for androidx.browser's CustomTabsIntent (the library is not on the registry here):
// a VIEW intent carrying the tab options as extras; launchUrl starts it with the start animations.
package androidx.browser.customtabs;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    public static final String EXTRA_EXIT_ANIMATION_BUNDLE = "android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE";
    public static final int SHOW_PAGE_TITLE = 1;

    public final Intent intent;
    public final Bundle startAnimationBundle;

    CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent, startAnimationBundle);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private Bundle startAnimationBundle;

        public Builder() {
            intent.putExtra(EXTRA_SESSION, (Bundle) null);
        }

        public Builder setShowTitle(boolean showTitle) {
            intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, showTitle ? SHOW_PAGE_TITLE : 0);
            return this;
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setStartAnimations(Context context, int enterResId, int exitResId) {
            startAnimationBundle = ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle();
            return this;
        }

        public Builder setExitAnimations(Context context, int enterResId, int exitResId) {
            intent.putExtra(EXTRA_EXIT_ANIMATION_BUNDLE,
                    ActivityOptions.makeCustomAnimation(context, enterResId, exitResId).toBundle());
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent, startAnimationBundle);
        }
    }
}
