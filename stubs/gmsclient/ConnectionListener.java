// Stand-in for the renamed Play-services connection callbacks (connected / suspended with a cause).
package gmsclient;

public interface ConnectionListener {
    void onCode(int code);

    void onComplete();
}
