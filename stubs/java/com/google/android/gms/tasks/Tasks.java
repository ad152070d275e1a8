// Stand-in for Google Play services under Robolectric (no services process): see
// com.google.android.gms.location.PlayServicesDevice.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

/**
 * Makes finished tasks; await, unlike Play services, allows the main thread.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (task.exception != null) {
            throw new ExecutionException(task.exception);
        }
        return task.result;
    }
}
