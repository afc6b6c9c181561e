// Stand-in for the renamed Play-services client: it keeps its scopes and failure listener, and
// records each service request it is asked to make.
package gmsclient;

import java.util.Set;

public class ServiceClient {
    public FailureListener failureListener;
    public Set<String> requested;
    private final Set<String> scopes;

    public ServiceClient(Set<String> scopes, FailureListener failureListener) {
        this.scopes = scopes;
        this.failureListener = failureListener;
    }

    public Set<String> scopes() {
        return scopes;
    }

    public void requestService(Object account, Set<String> scopes) {
        this.requested = scopes;
    }
}
