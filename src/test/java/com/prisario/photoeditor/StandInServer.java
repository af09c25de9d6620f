/*
 * A JDK HttpServer on a free loopback port serves files under stubs/server by request path.
 * start() also rewrites the app's static DownloadConstants.BASE_URL to that port, so later
 * downloads in the same process go there until it is set again. waitFor polls a condition between
 * drains of the main looper.
 */
package com.prisario.photoeditor;

import android.os.Looper;

import com.prisario.photoeditor.model.download.DownloadConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Serves stubs/server on loopback for tests, points the app at it, and waits on background work. */
public final class StandInServer {
    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    public static StandInServer start() throws Exception {
        File root = new File("stubs/server").getAbsoluteFile();
        // Port 0 lets the OS choose a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            // Missing files, directories and paths that canonicalize outside the root, such as one
            // containing /../, all get a 404.
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                // -1 sends the status with no response body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // The exact file length goes out as Content-Length before the bytes are copied.
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        DownloadConstants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return new StandInServer(server);
    }

    public void stop() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining the main looper first runs whatever background work has posted there, so a
            // condition on UI state can become true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The pause gives background threads time to make progress between checks.
            Thread.sleep(20);
        }
    }
}
