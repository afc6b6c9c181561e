// Stand-in for the renamed measurement listener wrapper: passes each event on to its listener.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import eventfilter.ListenerAdapter;

public class i1_2 {
    private final ListenerAdapter listener;

    public i1_2(ListenerAdapter listener) {
        this.listener = listener;
    }

    public void onEvent(String origin, String name, Bundle parameters) {
        listener.onEvent(origin, name, parameters);
    }
}
