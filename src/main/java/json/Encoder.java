/*
 * Writes one value into a JsonStreamEncoder, as TransportBackend's batch encoder does through
 * add(name, value).
 */
package json;

import java.io.IOException;

public interface Encoder {
    void encode(Object value, JsonStreamEncoder out) throws IOException;
}
