/*
 * An HTTP-style result: the status code, the redirect URL or null, and the wait before the next
 * request.
 */
package transport;

import java.net.URL;

public class SendResponse {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;

    public SendResponse(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
