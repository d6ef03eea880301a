/*
 * Writes Java values as JSON through android.util.JsonWriter. add picks the writer call by the
 * value's type, recurses through collections, and hands other types to the encoders chosen by
 * exact class. Those encoders call back into add, so nested values follow the same rules.
 */
package json;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

import android.util.JsonWriter;

public class JsonStreamEncoder {
    public final JsonWriter writer;
    private final Map<Class<?>, Encoder> objectEncoders;
    private final Map<Class<?>, Encoder> valueEncoders;
    private final Encoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonStreamEncoder(Writer writer, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
                             Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonStreamEncoder add(Object value) throws IOException {
        // The checks run in this order: null, String, Number, Boolean, Collection, object
        // encoders, value encoders, then the fallback. A Map is not a Collection, so it needs an
        // encoder.
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String) {
            writer.value((String) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection<?>) value) add(item);
            writer.endArray();
        } else if (objectEncoders.containsKey(value.getClass())) {
            // Object encoders write only the fields, so the braces are added here.
            writer.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            writer.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            fallbackEncoder.encode(value, this);
        }
        return this;
    }

    public JsonStreamEncoder add(String name, Object value) throws IOException {
        // When ignoreNullValues is set, a null field is dropped together with its name; otherwise
        // it is written as null.
        if (value == null && ignoreNullValues) return this;
        writer.name(name);
        return add(value);
    }

    /**
     * Flushes the underlying writer but does not close it.
     */
    public void finish() throws IOException {
        writer.flush();
    }
}
