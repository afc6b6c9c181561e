/*
 * Lets code switch over SocksVersion values through fixed case numbers 1 to 3; ordinals with no
 * entry read as 0.
 */
package proxy.socks;

import io.netty.handler.codec.socksx.SocksVersion;

public abstract class SocksVersionSwitchMap {

    public static final int[] $SwitchMap$io$netty$handler$codec$socksx$SocksVersion;

    // Maps each SocksVersion ordinal to its switch case index.
    static {
        int[] mapping = new int[SocksVersion.values().length];
        // Each entry is guarded on its own, so a constant missing from the loaded enum leaves its
        // slot at 0 rather than failing class setup.
        try {
            mapping[SocksVersion.SOCKS4a.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SocksVersion.SOCKS5.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[SocksVersion.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$io$netty$handler$codec$socksx$SocksVersion = mapping;
    }
}
