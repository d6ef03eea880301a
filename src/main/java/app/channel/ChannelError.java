/*
 * Carries a channel error's code, message and details as an unchecked exception, and the message
 * also becomes the exception's own message.
 */
package app.channel;

public class ChannelError extends RuntimeException {
    public final String code;
    public final String errorMessage;
    public final String details;

    public ChannelError(String code, String errorMessage, String details) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
        this.details = details;
    }
}
