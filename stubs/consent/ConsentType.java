// Stand-in for the renamed consent type enum.
package consent;

public enum ConsentType {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
