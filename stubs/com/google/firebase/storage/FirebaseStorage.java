// Stand-in for the Firebase Storage SDK (not served here): uploaded bytes are kept in a temporary
// folder and served over HTTP on 127.0.0.1 by a small server started on first upload.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps uploaded bytes in a temporary folder and serves them from an HTTP server bound to the
 * loopback address, so each download URL is plain http on a local port. Firebase Storage instead
 * keeps objects in a Cloud Storage bucket and hands out https download URLs that carry an access
 * token.
 */
public class FirebaseStorage {
    // Daemon threads, so neither uploads nor the server keep the JVM alive.
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "stub-storage");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static FirebaseStorage instance;
    private static File folder;
    private static HttpServer server;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Copies the stream to the stored file for path and returns the file's download URL. */
    static Uri store(String path, InputStream in) throws IOException {
        int port = start();
        File target = new File(folder, path);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Written aside first, so a download never sees a half-written file.
        File part = File.createTempFile(".upload", ".part", parent);
        try {
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } finally {
            part.delete();
        }
        try {
            return Uri.parse(new URI("http", null, "127.0.0.1", port, "/" + path, null, null).toASCIIString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    // Must first run on a daemon thread: the server's dispatcher thread inherits that.
    private static synchronized int start() throws IOException {
        if (server == null) {
            folder = Files.createTempDirectory("stub-storage").toFile().getCanonicalFile();
            // The port comes from the stubs.storage.port system property, and the default of 0
            // lets the system pick any free port.
            int port = Integer.getInteger("stubs.storage.port", 0);
            HttpServer created = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            created.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            created.setExecutor(EXECUTOR);
            created.start();
            server = created;
        }
        return server.getAddress().getPort();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(folder.getPath() + File.separator);
            String method = exchange.getRequestMethod();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!inside || !file.isFile() || file.getName().endsWith(".part")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                    return;
                }
                exchange.sendResponseHeaders(200, file.length());
                OutputStream out = exchange.getResponseBody();
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
