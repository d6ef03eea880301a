/*
 * Links VPN requests from the activity to the VPN service. The pending fields hold the call and
 * the JSON that wait for the VPN permission result. onActivityResult answers that call and, on
 * approval, starts the service with the saved extras.
 */
package vpn;

import android.app.Activity;
import android.content.Intent;

import bridge.CallResult;
import host.Diagnostics;
import ru.pozderin.pozvpn.PozVpnService;

public class VpnPlugin {
    public final Activity activity;
    public CallResult pendingResult;
    public String pendingNodeJson;
    public String pendingAllowedAppsJson;

    public VpnPlugin(Activity activity) {
        this.activity = activity;
    }

    public void startVpn(String nodeJson, String allowedAppsJson) {
        activity.startService(new Intent(activity, PozVpnService.class)
                .putExtra("node_json", nodeJson)
                .putExtra("allowed_apps_json", allowedAppsJson));
    }

    public void onActivityResult(int requestCode, int resultCode) {
        CallResult result = pendingResult;
        // Results for other request codes, or with no call waiting, are ignored and leave the
        // pending state as it is.
        if (requestCode != 24601 || result == null) return;
        if (resultCode == Activity.RESULT_OK) {
            startVpn(pendingNodeJson, pendingAllowedAppsJson);
            result.success(null);
        } else {
            Diagnostics.record("PERMISSION_DENIED", "", "VPN permission was not granted");
            result.error("PERMISSION_DENIED", "VPN permission was not granted", null);
        }
        // Clearing the pending state afterwards means a repeated result cannot answer the same
        // call twice.
        pendingResult = null;
        pendingNodeJson = null;
        pendingAllowedAppsJson = null;
    }
}
