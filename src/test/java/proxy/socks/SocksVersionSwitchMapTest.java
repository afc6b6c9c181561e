/*
 * Checks that the switch map array, indexed by each constant's ordinal, gives SOCKS4a, SOCKS5 and
 * UNKNOWN the case numbers 1, 2 and 3.
 */
package proxy.socks;

import static org.junit.Assert.*;

import io.netty.handler.codec.socksx.SocksVersion;
import org.junit.Test;

public class SocksVersionSwitchMapTest {
    @Test
    public void mapsEachVersion() {
        int[] map = SocksVersionSwitchMap.$SwitchMap$io$netty$handler$codec$socksx$SocksVersion;
        assertEquals(1, map[SocksVersion.SOCKS4a.ordinal()]);
        assertEquals(2, map[SocksVersion.SOCKS5.ordinal()]);
        assertEquals(3, map[SocksVersion.UNKNOWN.ordinal()]);
    }
}
