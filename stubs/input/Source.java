// Stand-in for the renamed serialization decoder a Codec reads values from.
package input;

public interface Source {
}
