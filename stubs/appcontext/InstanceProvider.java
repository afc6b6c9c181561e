// Stand-in for the renamed factory interface that hands out an instance.
package appcontext;

public interface InstanceProvider {
    Object get();
}
