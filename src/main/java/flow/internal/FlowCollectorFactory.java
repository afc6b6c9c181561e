package flow.internal;

public interface FlowCollectorFactory extends v4.c_2 {
    /**
     * Creates a collector configured with the given context and capacity.
     */
    public abstract v4.c_2 createCollector(d4.i iVar, int capacity, u4.a_2 aVar);
}
