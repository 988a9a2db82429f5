package com.calvilor.healthmonitor.account;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import android.os.Environment;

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
            File dir = new File(Environment.getExternalStorageDirectory(), "xinganbeibei");
            dir.mkdirs();
            try (FileWriter out = new FileWriter(new File(dir, "debug.dat"))) {
                out.write("{\"debug_mode\":true,\"debug_server\":\"127.0.0.1:" + port + "\"}");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
