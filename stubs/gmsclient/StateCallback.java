// Stand-in for the renamed Play-services callback told how a service connection attempt ended.
package gmsclient;

import connection.ConnectionStatus;

public interface StateCallback {
    void onStateChanged(ConnectionStatus status);
}
