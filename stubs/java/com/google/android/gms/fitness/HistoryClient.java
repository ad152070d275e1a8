// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class HistoryClient {
    HistoryClient() {
    }

    /**
     * The fed points of the requested types that start inside the time range, split into buckets
     * of the request's bucket length; without bucketByTime, in the response's data sets.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        long length = request.getBucketDurationMillis();
        for (long start = request.getStartTimeMillis(); length > 0 && start <= request.getEndTimeMillis(); start += length) {
            List<DataPoint> inBucket = new ArrayList<>();
            synchronized (FitnessDevice.class) {
                for (DataPoint point : FitnessDevice.points) {
                    long t = point.getStartTimeMillis();
                    if (request.getDataTypes().contains(point.getDataType()) && t >= start && t < start + length && t <= request.getEndTimeMillis()) {
                        inBucket.add(point);
                    }
                }
            }
            buckets.add(new Bucket(start, inBucket));
        }
        List<DataPoint> unbucketed = new ArrayList<>();
        synchronized (FitnessDevice.class) {
            for (DataPoint point : FitnessDevice.points) {
                long t = point.getStartTimeMillis();
                if (length <= 0 && request.getDataTypes().contains(point.getDataType()) && t >= request.getStartTimeMillis() && t <= request.getEndTimeMillis()) {
                    unbucketed.add(point);
                }
            }
        }
        return Tasks.forResult(new DataReadResponse(buckets, new Bucket(request.getStartTimeMillis(), unbucketed)));
    }
}
