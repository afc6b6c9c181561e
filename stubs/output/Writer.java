// Stand-in for the renamed serialization encoder a Codec writes values to.
package output;

public interface Writer {
}
