// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Keeps only the set of types, the time range and the bucket size; read and aggregate both just
 * add a type to one set.
 */
public final class DataReadRequest {
    private final Set<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder builder) {
        dataTypes = builder.dataTypes;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        bucketMillis = builder.bucketMillis;
    }

    public Set<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTimeMillis() {
        return startMillis;
    }

    public long getEndTimeMillis() {
        return endMillis;
    }

    /** 0 without bucketByTime. */
    public long getBucketDurationMillis() {
        return bucketMillis;
    }

    public static final class Builder {
        private final Set<DataType> dataTypes = new LinkedHashSet<>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        public Builder read(DataType type) {
            dataTypes.add(type);
            return this;
        }

        public Builder aggregate(DataType type) {
            dataTypes.add(type);
            return this;
        }

        /**
         * The output type is ignored, and the source's own type is stored instead.
         */
        public Builder aggregate(DataSource source, DataType type) {
            dataTypes.add(source.getDataType());
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        /** All data is on the device here. */
        public Builder enableServerQueries() {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Checks nothing, while the Fit library's build rejects a request with no data types or no
         * valid time range.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
