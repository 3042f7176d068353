/*
 * A stand-in for the remote config server and the weather open-data server, written for this
 * project. It serves the files in stubs/server/files/ by the last segment of the request path, so
 * it answers both "GET /config.txt" and proxy requests with an absolute URL such as
 * "GET http://opendata.cwb.gov.tw/opendata/MFC/F-C0032-001.xml". Unknown names give 404.
 *
 * Start: java stubs/server/StandInServer.java [port]   (or -Dport=...; the default is 8765)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8765"));
        Path dir = Path.of(System.getProperty("dir", "stubs/server/files"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> serve(exchange, dir));
        server.start();
        System.out.println("StandInServer on http://127.0.0.1:" + port + "/ serving " + dir.toAbsolutePath());
    }

    private static void serve(HttpExchange exchange, Path dir) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        Path file = dir.resolve(name);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + name);
        if (name.isEmpty() || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".xml") ? "application/xml; charset=utf-8" : "text/plain; charset=utf-8";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
