/*
 * Base class for the crypto helpers: logs each caught exception under the "Tracker" tag, then
 * forwards it to a listener if one is set.
 */
package de.solvaren.tracker.crypto;

import android.util.Log;

class ErrorNotifier {

    private ErrorListener listener;

    protected void reportError(Exception e) {
        Log.e("Tracker", e.toString());

        if (listener != null)
            listener.onError(e);
    }

}
