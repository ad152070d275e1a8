// Stand-in for the Play Store's in-app update/review service under Robolectric: the real library
// (com.google.android.play:app-update/review) needs the Play Store app and the real gms tasks runtime,
// which this build replaces (see com.google.android.gms.tasks.Task). The store answers "no update"
// and a review flow that completes without showing anything.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
