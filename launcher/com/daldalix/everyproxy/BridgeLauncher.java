package com.daldalix.everyproxy;

import android.content.Intent;

import com.daldalix.everyproxy.bridge.http.HttpProxyBridgeService;
import com.daldalix.everyproxy.bridge.socks.SocksProxyBridgeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * The host's part, for use by hand: as Android would, it creates both bridge services and hands each
 * its START_SERVICE intent with the host and port that the command names, keeps them serving for the
 * given seconds, then hands each STOP_SERVICE. Run it as the README shows; the normal test run leaves
 * it out.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeLauncher {

    private static Intent intent(Class<?> service, String action, String host, int port) {
        return new Intent(RuntimeEnvironment.getApplication(), service).setAction(service.getName() + "." + action)
                .putExtra("START_SERVICE_HOST", host).putExtra("START_SERVICE_PORT", port);
    }

    @Test
    public void serve() throws InterruptedException {
        ShadowLog.stream = System.out;
        String host = System.getProperty("bridge.host", "127.0.0.1");
        int httpPort = Integer.getInteger("bridge.httpPort", 8080);
        int socksPort = Integer.getInteger("bridge.socksPort", 1080);
        int seconds = Integer.getInteger("bridge.seconds", 60);
        ServiceController<HttpProxyBridgeService> http = Robolectric.buildService(HttpProxyBridgeService.class,
                intent(HttpProxyBridgeService.class, "START_SERVICE", host, httpPort)).create().startCommand(0, 1);
        ServiceController<SocksProxyBridgeService> socks = Robolectric.buildService(SocksProxyBridgeService.class,
                intent(SocksProxyBridgeService.class, "START_SERVICE", host, socksPort)).create().startCommand(0, 1);
        Thread.sleep(seconds * 1000L);
        http.withIntent(intent(HttpProxyBridgeService.class, "STOP_SERVICE", host, httpPort)).startCommand(0, 2);
        socks.withIntent(intent(SocksProxyBridgeService.class, "STOP_SERVICE", host, socksPort)).startCommand(0, 2);
        for (int i = 0; i < 100 && (HttpProxyBridgeService.bridge != null || SocksProxyBridgeService.bridge != null); i++) {
            Thread.sleep(100);
        }
    }
}
