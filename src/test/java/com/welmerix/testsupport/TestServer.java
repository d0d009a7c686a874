package com.welmerix.testsupport;

import com.welmerix.shopserver.ShopServer;

import java.io.IOException;

/**
 * Starts the shop server stand-in once for the test JVM and points the app's settings at it,
 * before ConnectURL is first loaded.
 */
public final class TestServer {
    private static ShopServer server;

    private TestServer() {
    }

    public static synchronized ShopServer get() {
        if (server == null) {
            try {
                server = ShopServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String base = "http://127.0.0.1:" + server.port();
            System.setProperty("shop.url", base);
            System.setProperty("wechat.payurl", base + "/pay/unifiedorder");
        }
        return server;
    }

    /** Restarts the stand-in on the same port, so that a test starts from the data file. */
    public static synchronized ShopServer reset() {
        if (server != null) {
            int port = server.port();
            server.stop();
            try {
                server = ShopServer.start(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return get();
    }
}
