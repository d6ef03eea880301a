/*
 * Defines the callback for method-channel calls, where the handler answers through the given
 * CallResult.
 */
package bridge;

import calls.ChannelCall;

public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
