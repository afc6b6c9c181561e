// Stand-in for the renamed proxy address source: a() gives the address to connect through.
package l5;

import java.net.InetSocketAddress;

public abstract class b_2 {
    public abstract InetSocketAddress a();
}
