// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/** One fed value of one field over [start, end]. */
public final class DataPoint {
    private final DataType type;
    private final long startMillis;
    private final long endMillis;
    private final Field field;
    private final Value value;

    public DataPoint(DataType type, long startMillis, long endMillis, Field field, Object value) {
        this.type = type;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.field = field;
        this.value = new Value(value);
    }

    public DataType getDataType() {
        return type;
    }

    public long getStartTimeMillis() {
        return startMillis;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** A field this point does not hold reads as 0. */
    public Value getValue(Field field) {
        return field == this.field ? value : new Value(0);
    }
}
