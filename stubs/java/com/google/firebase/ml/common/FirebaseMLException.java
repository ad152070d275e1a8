// This project's replacement for Firebase ML Vision under Robolectric (the library is not
// served): the error a detector reports.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    public static final int UNAVAILABLE = 14;

    private final int code;

    public FirebaseMLException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
