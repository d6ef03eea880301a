/*
 * Bundles a method name, its arguments and the listener its reply goes to.
 */
package calls;

import java.util.Map;

import bridge.ReplyListener;

public class ChannelCall {
    public final String method;
    public final Object arguments;
    public final ReplyListener replyTo;

    public ChannelCall(String method, Object arguments, ReplyListener replyTo) {
        this.method = method;
        this.arguments = arguments;
        this.replyTo = replyTo;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Null arguments give null for every key; otherwise arguments must be a Map, or the cast
        // throws ClassCastException.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }

    public void reply(Object reply) {
        replyTo.onPigeonReply(reply);
    }
}
