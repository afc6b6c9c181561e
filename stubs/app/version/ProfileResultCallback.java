// Stand-in for the profile installer's diagnostics callback.
package app.version;

public interface ProfileResultCallback {
    void onResultCode(int code, Object data);

    void logDiagnostic();
}
