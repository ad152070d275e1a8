// Stand-in for Google Play services' Fit and sign-in (the phone's services process does not exist
// here): see com.google.android.gms.fitness.FitnessDevice.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Subscription;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class RecordingClient {
    RecordingClient() {
    }

    public Task<List<Subscription>> listSubscriptions() {
        List<Subscription> list = new ArrayList<>();
        synchronized (FitnessDevice.class) {
            for (DataType type : FitnessDevice.subscriptions) {
                list.add(new Subscription(type));
            }
        }
        // Returned already complete, where the real client completes its task later, once the
        // services process answers.
        return Tasks.forResult(list);
    }

    public Task<Void> subscribe(DataType type) {
        synchronized (FitnessDevice.class) {
            FitnessDevice.subscriptions.add(type);
        }
        return Tasks.forResult(null);
    }
}
