package com.evsafen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the stand-in server of stubs/server once for the tests, on port 8765 (configURL) and as
 * the HTTP proxy for the weather URLs, serving a copy of its files that a test may overwrite.
 */
public final class TestServer {

    private static final Path dir = Path.of("target/stand-in");

    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            Files.createDirectories(dir);
            System.setProperty("dir", dir.toString());
            try {
                Class.forName("StandInServer").getMethod("main", String[].class).invoke(null, (Object) new String[] {"8765"});
            } catch (java.lang.reflect.InvocationTargetException e) {
                // already started from another Robolectric sandbox of this run, on the same folder
            }
            started = true;
        }
        for (File file : new File("stubs/server/files").listFiles()) {
            Files.copy(file.toPath(), dir.resolve(file.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8765");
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
