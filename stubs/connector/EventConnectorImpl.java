// Stand-in for the renamed analytics connector: holds the measurement SDK, whose delegate is the
// measurement client. Sdk stands in for that SDK wrapper.
package connector;

public class EventConnectorImpl implements EventConnector {
    public final Sdk sdk;

    public EventConnectorImpl(Object client) {
        this.sdk = new Sdk(client);
    }

    public static class Sdk {
        public final Object delegate;

        Sdk(Object delegate) {
            this.delegate = delegate;
        }
    }
}
