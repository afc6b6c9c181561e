/*
 * Checks that TransportRegistrarFactory with kind 0 yields a registrar with destination "legacy"
 * that holds the container's own context object, and that kind 1 yields one with destination
 * "standard".
 */
package transport;

import static org.junit.Assert.*;

import com.google.firebase.datatransport.TransportRegistrar;
import g2.v_2;
import org.junit.Test;

public class TransportRegistrarFactoryTest {
    @Test
    public void kindPicksTheRegistrar() {
        v_2 container = new v_2("context");
        TransportRegistrar legacy = (TransportRegistrar) new TransportRegistrarFactory(0).f(container);
        assertEquals("legacy", legacy.destination);
        assertSame("context", legacy.context);
        assertEquals("standard", ((TransportRegistrar) new TransportRegistrarFactory(1).f(container)).destination);
    }
}
