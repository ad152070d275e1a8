// Stand-in for the Play Store's in-app update/review service under Robolectric: the real library
// (com.google.android.play:app-update/review) needs the Play Store app and the real gms tasks runtime,
// which this build replaces (see com.google.android.gms.tasks.Task). The store answers "no update"
// and a review flow that completes without showing anything.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    public int updateAvailability() {
        return UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public Integer clientVersionStalenessDays() {
        return null;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
