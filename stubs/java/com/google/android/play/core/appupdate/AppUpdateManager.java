// Stand-in for the Play Store's in-app update/review service under Robolectric: the real library
// (com.google.android.play:app-update/review) needs the Play Store app and the real gms tasks runtime,
// which this build replaces (see com.google.android.gms.tasks.Task). The store answers "no update"
// and a review flow that completes without showing anything.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AppUpdateManager {
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo());
    }

    /** Returns whether an update flow was started: never, as no update is available. */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        return false;
    }
}
