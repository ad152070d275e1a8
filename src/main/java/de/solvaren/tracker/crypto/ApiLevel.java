/*
 * Reads the device SDK level once when the class loads and answers fixed comparisons against
 * levels 18 and 23.
 */
package de.solvaren.tracker.crypto;

import android.os.Build;

final class ApiLevel {

    static final int sdkInt = Build.VERSION.SDK_INT;

    static boolean isApi18() {
        return sdkInt == 18;
    }

    static boolean isBeforeApi18() {
        return sdkInt < 18;
    }

    static boolean isBeforeApi23() {
        return sdkInt < 23;
    }

}
