/*
 * Groups the settings JsonStreamEncoder takes: encoders whose output is wrapped in a JSON object,
 * encoders written bare, the encoder for any other type, and whether null fields are dropped. Both
 * encoder lookups match a value's exact class.
 */
package json;

import java.util.Map;

public class JsonEncoderConfig {
    public final Map<Class<?>, Encoder> objectEncoders;
    public final Map<Class<?>, Encoder> valueEncoders;
    public final Encoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders,
                             Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
