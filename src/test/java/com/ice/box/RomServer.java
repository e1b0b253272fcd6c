/*
 * Serves the files under stubs/server over HTTP on a loopback port chosen at start, so tests can
 * point the app at a local server. start() builds and starts the server, and url() gives the base
 * address that request paths are appended to. close() stops it, so callers open it in
 * try-with-resources.
 */
package com.ice.box;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Serves the stand-in file tree stubs/server on this machine, for the ROM project's server. */
public final class RomServer implements AutoCloseable {
    private final HttpServer server;

    private RomServer(HttpServer server) {
        this.server = server;
    }

    public static RomServer start() throws IOException {
        final Path root = Paths.get("stubs/server").toAbsolutePath();
        // Port 0 lets the system pick a free port, which url() reads back. A backlog of 0 takes
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Drops the leading slash so the path resolves under root; "/images/news.png" maps to
            // root/images/news.png.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            // Paths that normalize to somewhere outside root, such as "/../x", get 404, and so do
            // directories and missing files. A length of -1 sends no body.
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return new RomServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
