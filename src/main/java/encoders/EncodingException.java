/*
 * An unchecked exception for values the JSON encoding cannot write, as thrown by
 * TransportBackend's fallback encoder.
 */
package encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
