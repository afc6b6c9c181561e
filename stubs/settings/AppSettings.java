// Stand-in for the renamed crash-reporting app settings; only whether they arrived matters here.
package settings;

public class AppSettings {
}
