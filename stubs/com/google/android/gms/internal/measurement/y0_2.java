// Stand-in for the renamed measurement task that registers a listener wrapper with the client's
// service when it runs.
package com.google.android.gms.internal.measurement;

import android.os.RemoteException;

public class y0_2 implements Runnable {
    private final m1_2 client;
    private final i1_2 wrapper;

    public y0_2(m1_2 client, i1_2 wrapper, int unused) {
        this.client = client;
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        try {
            client.f.registerOnMeasurementEventListener(wrapper);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
