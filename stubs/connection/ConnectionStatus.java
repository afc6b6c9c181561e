// Stand-in for the renamed Play-services connection result: 0 means connected, anything else is
// the error code.
package connection;

public class ConnectionStatus {
    public final int errorCode;

    public ConnectionStatus(int errorCode) {
        this.errorCode = errorCode;
    }
}
