// Stand-in for Google Play services under Robolectric (no services process): see
// com.google.android.gms.location.PlayServicesDevice.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
