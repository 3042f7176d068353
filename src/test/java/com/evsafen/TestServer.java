package com.evsafen;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Starts the stand-in server of stubs/server once for the tests, on a free port set as the HTTP
 * proxy (http.proxyHost / http.proxyPort) through which the app reaches configURL and the weather
 * URLs, serving a copy of its files that a test may overwrite.
 */
public final class TestServer {

    private static final Path dir = Path.of("target/stand-in");

    private static int port;

    public static synchronized void start() throws Exception {
        if (port == 0) {
            Files.createDirectories(dir);
            System.setProperty("dir", dir.toString());
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Class.forName("StandInServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {String.valueOf(port)});
        }
        for (File file : new File("stubs/server/files").listFiles()) {
            Files.copy(file.toPath(), dir.resolve(file.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Serves text under name instead of the stand-in's own file, until the next start(). */
    public static void serve(String name, String text) throws Exception {
        Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers 404 for name until the next start(). */
    public static void remove(String name) throws Exception {
        Files.deleteIfExists(dir.resolve(name));
    }
}
