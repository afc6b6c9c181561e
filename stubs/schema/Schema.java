// Stand-in for the renamed serialization descriptor that describes what a Codec handles.
package schema;

public interface Schema {
}
