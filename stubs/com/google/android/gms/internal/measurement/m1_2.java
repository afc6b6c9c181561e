// Stand-in for the renamed measurement SDK client. a(task) runs a task once the service (f) is
// there and queues it until then; c holds (listener, wrapper) pairs. The Service stands in for the
// measurement service: it registers listener wrappers and hands each logged event to them.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public class m1_2 {
    public final ArrayList c = new ArrayList();
    public Service f;
    private final ArrayList<Runnable> queued = new ArrayList<>();

    public void a(Runnable task) {
        synchronized (queued) {
            if (f == null) {
                queued.add(task);
                return;
            }
        }
        task.run();
    }

    public void connect(Service service) {
        ArrayList<Runnable> tasks;
        synchronized (queued) {
            f = service;
            tasks = new ArrayList<>(queued);
            queued.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public static class Service {
        public final ArrayList<i1_2> registered = new ArrayList<>();

        public void registerOnMeasurementEventListener(i1_2 wrapper) throws RemoteException {
            registered.add(wrapper);
        }

        public void logEvent(String origin, String name, Bundle parameters) {
            for (i1_2 wrapper : new ArrayList<>(registered)) {
                wrapper.onEvent(origin, name, parameters);
            }
        }
    }
}
