// Stand-in for the renamed client API feature descriptor that SharedHolder shares as its default.
package connection;

public final class ApiFeature {
}
