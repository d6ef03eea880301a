/*
 * Handles a raw channel message and answers through the call object's reply.
 */
package bridge;

import calls.ChannelCall;

public interface MessageReceiver {
    void onPigeonCall(Object message, ChannelCall reply);
}
