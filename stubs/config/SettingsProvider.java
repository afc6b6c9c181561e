// Stand-in for the renamed crash-reporting settings source that the crash task is handed.
package config;

public class SettingsProvider {
}
