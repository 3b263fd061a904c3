// Stands in for the app's content server (feeds, promotions, banners, images and downloads), which can't be had.
package fleetwood.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves the files under stubs/server/content/ (relative to the working directory) by their path
 * on 127.0.0.1, port 8765 unless the system property fleetwood.server.port says otherwise. Any
 * other path gets 404.
 */
public class ContentServer {
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        Path root = Paths.get("stubs/server/content").toAbsolutePath();
        int port = Integer.getInteger("fleetwood.server.port", 8765);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    /**
     * Runs until the process is killed.
     */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Content server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
