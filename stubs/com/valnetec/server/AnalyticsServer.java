/*
 * Stand-in for the analytics server, which can't be had here: plain JDK, no other class.
 * GET /as/s answers with the settings JSON of a file (settings.json beside this one);
 * POST /as/e inflates the zlib body and appends the events payload it carries, one line each,
 * to a file and to stdout. The client's URLs stay as written: point the JVM's http.proxyHost
 * and http.proxyPort at this server.
 *
 * Alone: java stubs/com/valnetec/server/AnalyticsServer.java PORT [SETTINGS_FILE [EVENTS_FILE]]
 */
package com.valnetec.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class AnalyticsServer {

    private final HttpServer server;
    private final Path settingsFile;
    private final Path eventsFile;

    public AnalyticsServer(int port, Path settingsFile, Path eventsFile) throws IOException {
        this.settingsFile = settingsFile;
        this.eventsFile = eventsFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // through a proxy the request line holds the absolute URL: only its path counts
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] reply;
        int status = 200;
        if (method.equals("GET") && path.equals("/as/s")) {
            reply = Files.readAllBytes(settingsFile);
        } else if (method.equals("POST") && path.equals("/as/e")) {
            try {
                String payload = inflate(exchange.getRequestBody().readAllBytes());
                System.out.println("analytics event: " + payload);
                Files.writeString(eventsFile, payload + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                reply = "ok".getBytes(StandardCharsets.UTF_8);
            } catch (DataFormatException e) {
                status = 400;
                reply = "bad body".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            status = 404;
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String inflate(byte[] data) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && inflater.needsInput()) {
                throw new DataFormatException("incomplete body");
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path settings = Paths.get(args.length > 1 ? args[1] : "stubs/com/valnetec/server/settings.json");
        Path events = Paths.get(args.length > 2 ? args[2] : "analytics-events.log");
        AnalyticsServer server = new AnalyticsServer(port, settings, events);
        System.out.println("analytics server on 127.0.0.1:" + server.port() + ", events to " + events);
    }
}
