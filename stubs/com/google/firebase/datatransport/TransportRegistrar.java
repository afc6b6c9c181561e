// Stand-in for the transport service's registrar: a and b build a transport factory for the legacy and the standard destination from the container's context.
package com.google.firebase.datatransport;

import g2.v_2;

public final class TransportRegistrar {
    public final Object context;
    public final String destination;

    private TransportRegistrar(Object context, String destination) {
        this.context = context;
        this.destination = destination;
    }

    public static TransportRegistrar a(v_2 container) {
        return new TransportRegistrar(container.context, "legacy");
    }

    public static TransportRegistrar b(v_2 container) {
        return new TransportRegistrar(container.context, "standard");
    }
}
