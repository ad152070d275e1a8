// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataSet {
    private final List<DataPoint> points;

    DataSet(List<DataPoint> points) {
        this.points = points;
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }
}
