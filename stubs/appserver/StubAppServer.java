/*
 * Stand-in for the two servers the app posts to, which can't be had here: the app-grid server
 * (http://apps.example/GetAppGrid.php answers the promoted apps of apps.json) and the
 * install-count server (http://appcount.example/api/SaveAppCount.php counts the posts per
 * packageName and answers that count). A hosts file points both names at this machine.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubAppServer {
    private final HttpServer server;
    private final Map<String, Integer> installCounts = new ConcurrentHashMap<>();
    private volatile String appGridReply;

    public StubAppServer(int port, Path appsFile) throws IOException {
        appGridReply = new String(Files.readAllBytes(appsFile), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/GetAppGrid.php", exchange -> reply(exchange, appGridReply));
        server.createContext("/api/SaveAppCount.php", exchange -> {
            String packageName = formField(exchange, "packageName");
            reply(exchange, String.valueOf(installCounts.merge(packageName, 1, Integer::sum)));
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The posts counted so far for a package name. */
    public int installCount(String packageName) {
        return installCounts.getOrDefault(packageName, 0);
    }

    /** Replaces what GetAppGrid.php answers. */
    public void setAppGridReply(String reply) {
        appGridReply = reply;
    }

    private static String formField(HttpExchange exchange, String name) throws IOException {
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path apps = Paths.get(args.length > 1 ? args[1] : "stubs/appserver/apps.json");
        new StubAppServer(port, apps).start();
        System.out.println("Stand-in app servers listening on 127.0.0.1:" + port);
    }
}
