package com.calvilor.healthmonitor.account;

import java.io.IOException;
import java.nio.file.Files;

import com.calvilor.healthmonitor.AppLauncher;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;

import server.StubServer;

/**
 * The app as the account tests start it: a fresh stand-in server on this machine, and the app's
 * debug.dat (written before the app reads it) pointing at it. ApiClient reads the address once
 * per process, so every test keeps the first port.
 */
public class AccountTestApp extends HealthMonitorApp {
    static int port;
    static StubServer server;

    @Override
    public void onCreate() {
        try {
            startServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AppLauncher.LauncherApp.pointAt("127.0.0.1:" + port);
        super.onCreate();
    }

    static void startServer() throws IOException {
        stopServer();
        server = new StubServer(port, Files.createTempDirectory("stubserver").toFile());
        server.start();
        port = server.getPort(); // a free port the first time, then the same one
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
