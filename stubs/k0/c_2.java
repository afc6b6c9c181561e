// Stand-in for the renamed transport Priority enum.
package k0;

public enum c_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
