/*
 * One upload batch: the log source name and its stored event payload strings, in order.
 */
package payload;

import java.util.List;

public class BatchedRequest {
    public final String logSource;
    public final List<String> events;

    public BatchedRequest(String logSource, List<String> events) {
        this.logSource = logSource;
        this.events = events;
    }
}
