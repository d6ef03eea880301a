/*
 * Sends one context's stored events to the backend as a single batch, then decides from the
 * response code what happens to them.
 */
package scheduling;

import java.util.List;

import app.channel.ChannelDispatcher;
import backend.TransportBackend;
import logging.Logs;
import payload.BatchedRequest;
import persistence.EventStore;
import runtime.DeliveryContext;
import transport.SendResponse;

public class Uploader {
    public final EventStore eventStore;
    public final TransportBackend backend;

    public Uploader(EventStore eventStore, TransportBackend backend) {
        this.eventStore = eventStore;
        this.backend = backend;
    }

    public void upload(DeliveryContext context, int attempt) {
        Logs.debug("Uploader", "Upload attempt %d", attempt);
        List<String> events = eventStore.loadEvents(context);
        // With nothing stored, no request is made.
        if (events.isEmpty()) return;
        SendResponse response = backend.send(new BatchedRequest(context.name, events));
        if (response.code == 200) {
            eventStore.deleteEvents(context);
            new ChannelDispatcher(16, this).execute();
        } else if (response.code >= 400 && response.code < 500) {
            eventStore.deleteEvents(context);
            eventStore.recordDropped(context, events.size());
        }
    }
}
