// Stand-in for Firebase Dynamic Links: the link data is the opened intent's own URI.
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PendingDynamicLinkData {
    private final Uri link;

    public PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }

    public long getClickTimestamp() {
        return 0L;
    }

    public Bundle getExtensions() {
        return new Bundle();
    }

    public int getMinimumAppVersion() {
        return 0;
    }

    public Intent getUpdateAppIntent(Context context) {
        return null;
    }
}
