// Stand-in for the renamed Play-services client options: keeps the kind it is built with.
package consent;

public class ClientOptions {
    public final int kind;

    public ClientOptions(int kind) {
        this.kind = kind;
    }
}
