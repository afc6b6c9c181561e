// Stand-in for the renamed kotlinx Flow type; only named as a supertype here.
package v4;

public interface c_2 {
}
