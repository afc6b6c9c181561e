// Stand-in for the renamed analytics connector interface.
package connector;

public interface EventConnector {
}
