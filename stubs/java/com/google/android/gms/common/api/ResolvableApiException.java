// Stand-in for Google Play services under Robolectric (no services process): see
// com.google.android.gms.location.PlayServicesDevice. The resolution opens the system location
// settings for a result, where the services process would show its own dialog.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(String message) {
        super(CommonStatusCodes.RESOLUTION_REQUIRED, message);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
