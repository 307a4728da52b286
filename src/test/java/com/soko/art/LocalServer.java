package com.soko.art;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Interfaces.UCallback;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' server on 127.0.0.1: it answers what a test puts in answers (by path under /app/),
 * else a 404 page, and keeps each request as "path?query body". start() points Config_2.SERVER
 * at it, so it runs before the app's code reads SERVER.
 */
public class LocalServer {
    static final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static String base;
    /**
     * An answer that closes the connection unanswered, as a network failure.
     */
    static final byte[] DROP = new byte[0];

    static synchronized void start() throws IOException {
        answers.clear();
        requests.clear();
        if (base != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/app/".length());
            String query = exchange.getRequestURI().getQuery();
            requests.add(path + (query == null ? "" : "?" + query) + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = answers.getOrDefault(path, "<html><body>404 Not Found</body></html>".getBytes(UTF_8));
            if (body == DROP) {
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(answers.containsKey(path) ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        System.setProperty("soko.art.server", base);
    }

    static void answer(String path, String text) {
        answers.put(path, text.getBytes(UTF_8));
    }

    /**
     * Answers path with the stand-in's data file of that path, {SERVER} standing for this server.
     */
    static void answerFromStub(String path) throws IOException {
        byte[] data = Files.readAllBytes(Path.of("stubs/data", path));
        answers.put(path, path.endsWith(".php") ? new String(data, UTF_8).replace("{SERVER}", base).getBytes(UTF_8) : data);
    }

    /**
     * Runs the main looper until done holds, for at most thirty seconds (a JVM's first request can be slow).
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Keeps what a UCallback is answered.
     */
    static class Answer implements UCallback {
        Object data;
        Integer error;

        @Override
        public void onDataReady(Object data) {
            this.data = data;
        }

        @Override
        public void onFaild(int errorCode) {
            error = errorCode;
        }

        boolean answered() {
            return data != null || error != null;
        }
    }
}
