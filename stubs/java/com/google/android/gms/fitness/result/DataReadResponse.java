// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.List;

public final class DataReadResponse {
    private final List<Bucket> buckets;
    private final Bucket unbucketed;

    public DataReadResponse(List<Bucket> buckets, Bucket unbucketed) {
        this.buckets = buckets;
        this.unbucketed = unbucketed;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    /** The points of that type read without bucketByTime, or null when there are none. */
    public DataSet getDataSet(DataType type) {
        return unbucketed.getDataSet(type);
    }
}
