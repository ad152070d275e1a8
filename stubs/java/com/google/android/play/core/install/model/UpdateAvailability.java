// Stand-in for the Play Store's in-app update/review service under Robolectric: the real library
// (com.google.android.play:app-update/review) needs the Play Store app and the real gms tasks runtime,
// which this build replaces (see com.google.android.gms.tasks.Task). The store answers "no update"
// and a review flow that completes without showing anything.
package com.google.android.play.core.install.model;

public final class UpdateAvailability {
    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    public static final int DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS = 3;

    private UpdateAvailability() {
    }
}
