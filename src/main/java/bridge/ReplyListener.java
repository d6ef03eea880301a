/*
 * Receives the reply that ChannelCall.reply forwards.
 */
package bridge;

public interface ReplyListener {
    void onPigeonReply(Object reply);
}
