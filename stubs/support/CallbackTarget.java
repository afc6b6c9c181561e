// Stand-in for the renamed Play-services connection callbacks that a client forwards to.
package support;

public interface CallbackTarget {
    void onCode(int code);

    void onComplete();
}
