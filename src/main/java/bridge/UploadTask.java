/*
 * Serves two roles. Built with a URL, key and body, it describes one backend post; built with an
 * Uploader, it runs uploads on its own single thread, with at most one queued run per context name
 * unless forced.
 */
package bridge;

import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import payload.BatchedRequest;
import runtime.DeliveryContext;
import scheduling.Uploader;

public class UploadTask {
    public URL url;
    public String apiKey;
    public BatchedRequest body;
    public Uploader uploader;
    public ExecutorService executor;
    private final Set<String> waiting = ConcurrentHashMap.newKeySet();

    public UploadTask(URL url, String apiKey, BatchedRequest body) {
        this.url = url;
        this.apiKey = apiKey;
        this.body = body;
    }

    public UploadTask(Uploader uploader) {
        this.uploader = uploader;
        this.executor = Executors.newSingleThreadExecutor();
    }

    public void schedule(DeliveryContext context, int attempt, boolean force) {
        // A context that is already waiting is skipped, but force queues a second run anyway. The
        // name is released just before uploading, so a schedule call made during an upload queues
        // a new run.
        if (!waiting.add(context.name) && !force) return;
        executor.execute(() -> {
            waiting.remove(context.name);
            uploader.upload(context, attempt);
        });
    }
}
