/*
 * Receives the Outcome of an asynchronous channel send, such as ProxyApi.newInstance.
 */
package app.channel;

import core.Outcome;

public interface ResultCallback {
    void complete(Outcome outcome);
}
