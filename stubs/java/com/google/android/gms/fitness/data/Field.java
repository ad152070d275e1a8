// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final Field FIELD_STEPS = new Field();
    public static final Field FIELD_DURATION = new Field();
    public static final Field FIELD_DISTANCE = new Field();
    public static final Field FIELD_EXERCISE = new Field();
    public static final Field FIELD_ACTIVITY = new Field();

    private Field() {
    }
}
