/*
 * Stores event payloads in a SQLite database, grouped by delivery context name. Uploader reads a
 * context's payloads in insertion order, deletes them after sending, and records how many were
 * dropped; query lists the contexts that have stored events. The Clock stamps each stored event
 * and the initial upload state.
 */
package persistence;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import runtime.DeliveryContext;

public class EventStore extends SQLiteOpenHelper {
    public final Clock clock;

    public EventStore(Context context, Clock clock) {
        super(context, "events.db", null, 1);
        this.clock = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created on the first getDatabase call, and the state table gets one row
        // holding the creation time.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context TEXT, payload TEXT, event_time_ms INTEGER)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, events_dropped_count INTEGER)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.getTime()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Returns one DeliveryContext per distinct context name; for example, two rows for vpn_events
     * and one for app_events give two contexts.
     */
    public List<DeliveryContext> query(StoreQuery query) {
        List<DeliveryContext> contexts = new ArrayList<>();
        try (Cursor cursor = getDatabase().rawQuery("SELECT DISTINCT context FROM events", null)) {
            while (cursor.moveToNext()) contexts.add(new DeliveryContext(cursor.getString(0)));
        }
        return contexts;
    }

    public void persist(DeliveryContext context, String payload) {
        getDatabase().execSQL("INSERT INTO events (context, payload, event_time_ms) VALUES (?, ?, ?)",
                new Object[]{context.name, payload, clock.getTime()});
    }

    public List<String> loadEvents(DeliveryContext context) {
        List<String> events = new ArrayList<>();
        // Ordering by the primary key returns payloads in the order persist stored them.
        try (Cursor cursor = getDatabase().rawQuery("SELECT payload FROM events WHERE context = ? ORDER BY _id", new String[]{context.name})) {
            while (cursor.moveToNext()) events.add(cursor.getString(0));
        }
        return events;
    }

    public void deleteEvents(DeliveryContext context) {
        getDatabase().delete("events", "context = ?", new String[]{context.name});
    }

    public void recordDropped(DeliveryContext context, int count) {
        // Each call adds a new row, so repeated drops for one context are not summed.
        getDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?)", new Object[]{context.name, count});
    }
}
