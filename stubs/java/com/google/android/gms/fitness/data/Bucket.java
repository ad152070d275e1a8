// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {
    private final long startMillis;
    private final List<DataPoint> points;

    public Bucket(long startMillis, List<DataPoint> points) {
        this.startMillis = startMillis;
        this.points = points;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    /** The bucket's points of that type, or null when it has none. */
    public DataSet getDataSet(DataType type) {
        List<DataPoint> ofType = new ArrayList<>();
        for (DataPoint point : points) {
            if (point.getDataType() == type) {
                ofType.add(point);
            }
        }
        return ofType.isEmpty() ? null : new DataSet(ofType);
    }
}
