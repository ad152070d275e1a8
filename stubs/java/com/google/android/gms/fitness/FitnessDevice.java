// Stand-in for Google Play services' Fit (no services process here). This "device" holds what a
// phone's Fit store would: the signed-in account with its granted data types, the recording
// subscriptions, and data points fed from outside (a test or the start command):
// signIn(), feed(type, start, end, field, value); reset() forgets everything. Reads answer
// from the fed points, every Task is already complete.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessDevice {
    private static GoogleSignInAccount account;
    private static final Set<DataType> granted = new LinkedHashSet<>();
    static final Set<DataType> subscriptions = new LinkedHashSet<>();
    static final List<DataPoint> points = new ArrayList<>();

    private FitnessDevice() {
    }

    public static synchronized void signIn() {
        account = new GoogleSignInAccount();
    }

    public static synchronized void feed(DataType type, long startMillis, long endMillis, Field field, Object value) {
        points.add(new DataPoint(type, startMillis, endMillis, field, value));
    }

    public static synchronized void reset() {
        account = null;
        granted.clear();
        subscriptions.clear();
        points.clear();
    }

    public static synchronized GoogleSignInAccount account() {
        return account;
    }

    public static synchronized boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null && account == FitnessDevice.account && granted.containsAll(options.dataTypes);
    }

    public static synchronized void grant(FitnessOptions options) {
        if (account == null) {
            account = new GoogleSignInAccount();
        }
        granted.addAll(options.dataTypes);
    }

    static synchronized void disableFit() {
        granted.clear();
        subscriptions.clear();
    }
}
