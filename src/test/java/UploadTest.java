/*
 * Checks the start-up upload of stored log events to a LogServer on the loopback interface. Each
 * test seeds an EventStore directly and stores the endpoint and API key in the "transport"
 * preferences. It then starts MainActivity, waits on its upload executor, and compares what the
 * server received with what is left in the database. The last test drives TransportBackend by hand
 * to check how answer bodies are read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import android.content.Context;
import android.database.DatabaseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TransportBackend;
import logserver.LogServer;
import payload.BatchedRequest;
import persistence.EventStore;
import ru.pozderin.pozvpn.MainActivity;
import runtime.DeliveryContext;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final LogServer server = new LogServer();
    /**
     * The clock always returns 1234, so a metrics timestamp written later by the app can be told
     * apart by being larger.
     */
    private final EventStore store = new EventStore(app, () -> 1234L);

    /**
     * Field initializers run in this constructor, and LogServer's constructor throws IOException
     * while binding its socket.
     */
    public UploadTest() throws IOException {
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the app with the endpoint set and waits for the start-up uploads to finish. */
    private void start(String endpoint) throws Exception {
        // commit() writes synchronously, so both values are in place before the activity reads
        // them.
        app.getSharedPreferences("transport", 0).edit().putString("endpoint", endpoint).putString("api_key", "key-1").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // get() blocks until the empty task has run; the tests rely on this second wait as well
        // before reading the server and database.
        activity.uploadTask.executor.submit(() -> { }).get();
        activity.uploadTask.executor.submit(() -> { }).get();
    }

    private long count(String sql) {
        // Reads a single number from the store's database, so it serves for both COUNT(*) queries
        // and single-column reads.
        return DatabaseUtils.longForQuery(store.getDatabase(), sql, null);
    }

    @Test
    public void eachContextIsSentOnceThenDeletedAndTheMetricsReset() throws Exception {
        store.persist(new DeliveryContext("alpha"), "e1");
        store.persist(new DeliveryContext("alpha"), "e2");
        store.persist(new DeliveryContext("beta"), "e3");
        // Records four dropped events for "beta"; the test expects them cleared once the upload
        // succeeds.
        store.recordDropped(new DeliveryContext("beta"), 4);
        start(server.url().toString());
        // One batch per log source, with events in insertion order; compared as a Set because the
        // order between sources is not fixed.
        assertEquals(Set.of("{\"logSource\":\"alpha\",\"logEvent\":[\"e1\",\"e2\"]}", "{\"logSource\":\"beta\",\"logEvent\":[\"e3\"]}"),
                Set.copyOf(server.batches));
        // Two batches mean two requests, each carrying the stored key.
        assertEquals(List.of("key-1", "key-1"), server.apiKeys);
        assertEquals(0, count("SELECT COUNT(*) FROM events"));
        assertEquals(0, count("SELECT COUNT(*) FROM log_event_dropped"));
        // The last metrics upload time must have moved past the fixed clock value of 1234.
        assertTrue(count("SELECT last_metrics_upload_ms FROM global_log_event_state") > 1234L);
    }

    @Test
    public void redirectsAreFollowed() throws Exception {
        LogServer target = new LogServer();
        // The first server answers 307 with a Location pointing at the second, and the batch is
        // expected to arrive there.
        server.status = 307;
        server.location = target.url().toString();
        store.persist(new DeliveryContext("alpha"), "e1");
        start(server.url().toString());
        target.stop();
        assertEquals(List.of("{\"logSource\":\"alpha\",\"logEvent\":[\"e1\"]}"), target.batches);
        // A redirected success is expected to delete the events just like a direct one.
        assertEquals(0, count("SELECT COUNT(*) FROM events"));
    }

    @Test
    public void clientErrorsDropEventsAndServerErrorsKeepThem() throws Exception {
        store.persist(new DeliveryContext("alpha"), "e1");
        store.persist(new DeliveryContext("alpha"), "e2");
        server.status = 400;
        start(server.url().toString());
        assertEquals(0, count("SELECT COUNT(*) FROM events"));
        // A 400 answer drops both alpha events and counts them: 2 for "alpha".
        assertEquals(2, count("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = 'alpha'"));
        store.persist(new DeliveryContext("alpha"), "e3");
        server.status = 503;
        start(server.url().toString());
        // After a 503, the new event e3 is expected to stay stored for a later attempt.
        assertEquals(1, count("SELECT COUNT(*) FROM events"));
        server.stop();
        start(server.url().toString());
        // With the server stopped, the connection fails and e3 is still expected to be kept.
        assertEquals(1, count("SELECT COUNT(*) FROM events"));
    }

    @Test
    public void answerBodiesAreReadPlainOrGzipped() throws Exception {
        TransportBackend backend = new TransportBackend(server.url(), null, 1000);
        server.nextRequestWaitMillis = 5000;
        // The answer's nextRequestWaitMillis of 5000 is expected back as nextRequestMillis.
        assertEquals(5000, backend.send(new BatchedRequest("alpha", List.of())).nextRequestMillis);
        // The answer body is now gzipped and sent with Content-Encoding: gzip; the same value must
        // still be read.
        server.gzipAnswer = true;
        assertEquals(5000, backend.send(new BatchedRequest("alpha", List.of())).nextRequestMillis);
        // LogServer records a missing X-Goog-Api-Key header as the text "null", which is what a
        // null key is expected to produce.
        assertEquals("null", server.apiKeys.get(0));
    }
}
