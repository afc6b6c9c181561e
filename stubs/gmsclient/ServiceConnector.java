// Stand-in for the renamed Play-services service connector: keeps the context, options, settings
// and service id it is built with.
package gmsclient;

import android.content.Context;

import consent.ClientOptions;
import consent.ClientSettings;

public class ServiceConnector {
    public final Context context;
    public final ClientOptions options;
    public final ClientSettings settings;
    public final int serviceId;

    public ServiceConnector(Context context, ClientOptions options, ClientSettings settings, int serviceId) {
        this.context = context;
        this.options = options;
        this.settings = settings;
        this.serviceId = serviceId;
    }
}
