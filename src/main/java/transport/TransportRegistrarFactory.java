/*
 * Component factory whose f method forwards its argument to one of two static TransportRegistrar
 * methods: kind 0 picks a, any other kind picks b.
 */
package transport;

import com.google.firebase.datatransport.TransportRegistrar;

import g2.e_2;
import g2.v_2;

public final class TransportRegistrarFactory implements e_2 {

    public final int kind;

    public TransportRegistrarFactory(int i4) {
        this.kind = i4;
    }

    @Override
    public final Object f(v_2 v_2Var) {
        switch (this.kind) {
            case 0:
                return TransportRegistrar.a(v_2Var);
            default:
                return TransportRegistrar.b(v_2Var);
        }
    }
}
