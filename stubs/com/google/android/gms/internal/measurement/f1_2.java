// Stand-in for the renamed measurement task that logs one event: run hands the event to the
// client's service, which passes it to the registered listeners.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public class f1_2 implements Runnable {
    private final m1_2 client;
    private final String origin;
    private final String name;
    private final Bundle parameters;

    public f1_2(m1_2 client, String origin, String name, Bundle parameters, boolean unused) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.parameters = parameters;
    }

    @Override
    public void run() {
        client.f.logEvent(origin, name, parameters);
    }
}
