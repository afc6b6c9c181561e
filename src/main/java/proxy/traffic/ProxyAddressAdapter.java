/*
 * Subclass of b_2 that keeps nothing from its constructor argument; its a method throws instead of
 * returning an address.
 */
package proxy.traffic;

import com.google.android.gms.internal.measurement.l4_2;

import java.net.InetSocketAddress;

import l5.b_2;

public final class ProxyAddressAdapter extends b_2 {
    public ProxyAddressAdapter(l4_2 l4) {
    }

    @Override
    public final InetSocketAddress a() {
        throw null;
    }
}
