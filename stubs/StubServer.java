/*
 * Stand-in for the app's server, which can't be reached from this machine. JDK only.
 *
 *   java stubs/StubServer.java PORT
 *
 * On 127.0.0.1:PORT it serves the files of its data folder, stubs/data, by path under
 * /app/, so the app's SERVER is http://127.0.0.1:PORT/app/. In the .php files that it serves,
 * {SERVER} stands for that address. api/getApps.php answers the apps of its data less the one
 * whose package_name is the "app" query; api/post.php counts the reports per wallpaper id and
 * prints each.
 */

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of("stubs/data");
        String base = "http://127.0.0.1:" + port + "/app/";
        Map<String, Integer> reports = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/app/".length());
            if (path.equals("api/post.php")) {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                int count = reports.merge(form.get("id"), 1, Integer::sum);
                System.out.println("post.php: id " + form.get("id") + ", type " + form.get("type") + ", reports for this id: " + count);
                send(exchange, 200, String.valueOf(count).getBytes(UTF_8));
                return;
            }
            Path file = data.resolve(path);
            if (!Files.isRegularFile(file)) {
                send(exchange, 404, "<html><body><h1>404 Not Found</h1></body></html>".getBytes(UTF_8));
                return;
            }
            byte[] body = Files.readAllBytes(file);
            if (path.endsWith(".php")) {
                String text = new String(body, UTF_8).replace("{SERVER}", base);
                if (path.equals("api/getApps.php")) {
                    text = withoutApp(text, form(exchange.getRequestURI().getRawQuery()).get("app"));
                }
                body = text.getBytes(UTF_8);
            }
            send(exchange, 200, body);
        });
        server.start();
        System.out.println("stand-in server at " + base);
    }

    /**
     * The app entries are flat JSON objects, the only ones without braces inside.
     */
    static String withoutApp(String apps, String packageName) {
        Pattern own = Pattern.compile("\"package_name\"\\s*:\\s*\"" + Pattern.quote(String.valueOf(packageName)) + "\"");
        List<String> kept = new ArrayList<>();
        Matcher entry = Pattern.compile("\\{[^{}]*\\}").matcher(apps);
        while (entry.find()) {
            if (!own.matcher(entry.group()).find()) {
                kept.add(entry.group());
            }
        }
        return "{\"content\": [" + String.join(", ", kept) + "]}";
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] field = pair.split("=", 2);
                fields.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
