// Stand-in for the renamed Play-services connection-failure callback that a client forwards to.
package support;

import connection.ConnectionStatus;

public interface FailureTarget {
    void forwardState(ConnectionStatus status);
}
