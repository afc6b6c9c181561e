// Stand-in for the renamed Play-services connection-failure listener.
package gmsclient;

import connection.ConnectionStatus;

public interface FailureListener {
    void forwardState(ConnectionStatus status);
}
