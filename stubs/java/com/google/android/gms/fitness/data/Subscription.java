// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.data;

public final class Subscription {
    private final DataType type;

    public Subscription(DataType type) {
        this.type = type;
    }

    public DataType getDataType() {
        return type;
    }
}
