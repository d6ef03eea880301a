// Stand-in for the remote log collector: an HTTP server on 127.0.0.1 that un-gzips and keeps each
// POSTed batch, and answers the status, Location and nextRequestWaitMillis that its user sets.
package logserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class LogServer {
    public final List<String> batches = new CopyOnWriteArrayList<>();
    public final List<String> apiKeys = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    public volatile String location;
    public volatile long nextRequestWaitMillis;
    public volatile boolean gzipAnswer;
    private final HttpServer server;

    public LogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public URL url() throws IOException {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        InputStream body = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        batches.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        apiKeys.add(String.valueOf(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key")));
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (OutputStream out = gzipAnswer ? new GZIPOutputStream(answer) : answer) {
            out.write(("{\"nextRequestWaitMillis\":" + nextRequestWaitMillis + "}").getBytes(StandardCharsets.UTF_8));
        }
        if (location != null) exchange.getResponseHeaders().set("Location", location);
        if (gzipAnswer) exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, answer.size());
        exchange.getResponseBody().write(answer.toByteArray());
        exchange.close();
    }
}
