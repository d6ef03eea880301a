// Stand-in for the native proxy engine: it takes the TUN descriptor and the node JSON, refuses
// JSON that does not parse, and closes the descriptor on stop. It moves no packets.
package tunnel;

import java.io.IOException;

import android.os.ParcelFileDescriptor;

import org.json.JSONException;
import org.json.JSONObject;

public class TunnelCore {
    private ParcelFileDescriptor tun;

    public void start(ParcelFileDescriptor tun, String nodeJson) throws JSONException {
        new JSONObject(nodeJson);
        this.tun = tun;
    }

    public void stop() {
        try {
            tun.close();
        } catch (IOException ignored) {
        }
    }
}
