/*
 * Gives the tests a running analytics server and polling helpers. It writes the given settings
 * JSON into the test's folder, serves it, and records posted events in events.log beside it.
 * events() reads that log back, and await polls a condition until it holds. stop and restart let a
 * test take the server down and bring it back on the same port. close must run at the end so the
 * proxy properties are cleared.
 */
package com.valnetec.server;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** The analytics server stand-in on loopback, with the JVM's proxy pointed at it. */
public final class LocalAnalyticsServer {

    public final Path settings;
    public final Path events;
    private AnalyticsServer server;
    private final int port;

    public LocalAnalyticsServer(Path dir, String settingsJson) throws IOException {
        settings = Files.writeString(dir.resolve("settings.json"), settingsJson);
        events = dir.resolve("events.log");
        // Port 0 lets the system pick a free port. The chosen port is kept so that restart can
        // bind it again and the proxy properties stay valid.
        server = new AnalyticsServer(0, settings, events);
        port = server.port();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public void stop() {
        server.stop();
    }

    /** again on the same port, after stop */
    public void restart() throws IOException {
        server = new AnalyticsServer(port, settings, events);
    }

    public void close() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public String events() {
        try {
            // No log file yet means no event has arrived, so an empty string is returned.
            return Files.exists(events) ? Files.readString(events) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries of 50 ms, about 10 seconds. The final check after the loop fails with
        // the message in what.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
