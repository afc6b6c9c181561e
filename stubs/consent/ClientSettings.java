// Stand-in for the renamed Play-services client settings: keeps the kind it is built with.
package consent;

public class ClientSettings {
    public final int kind;

    public ClientSettings(int kind) {
        this.kind = kind;
    }
}
