/*
 * Keeps the event store and the upload scheduler together for the startup work that MainActivity
 * runs on the upload thread.
 */
package workers;

import bridge.UploadTask;
import persistence.EventStore;

public class WorkInitializer {
    public final EventStore eventStore;
    public final UploadTask scheduler;

    public WorkInitializer(EventStore eventStore, UploadTask scheduler) {
        this.eventStore = eventStore;
        this.scheduler = scheduler;
    }
}
