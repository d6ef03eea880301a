/*
 * Checks the app/vpn channel and PozVpnService under Robolectric. Connect asks for VPN consent
 * through an activity result and starts the service once consent is given. The service builds the
 * tunnel, and ShadowVpnBuilder records the allowed applications it gets. Failures are expected to
 * show up in the list that getDiagnostics returns. Static state that would outlive a test is reset
 * before each one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

import device.ShadowVpnBuilder;
import host.Diagnostics;
import ru.pozderin.pozvpn.MainActivity;
import ru.pozderin.pozvpn.PozVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final ShadowActivity shadow = shadowOf(activity);

    @Before
    public void clear() {
        // These lists and the connected flag are static, so they would carry over between tests in
        // one JVM without this reset.
        Diagnostics.entries.clear();
        ShadowVpnBuilder.allowedApplications.clear();
        PozVpnService.connected = false;
    }

    private Answer vpn(String method, Object arguments) {
        return Answer.call(activity.engine, "app/vpn", method, arguments);
    }

    /**
     * Returns the last diagnostic entry; with an empty list, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Map<?, ?> lastDiagnostic() {
        List<?> entries = (List<?>) vpn("getDiagnostics", null).value;
        return (Map<?, ?>) entries.get(entries.size() - 1);
    }

    private ServiceController<PozVpnService> runService(String nodeJson, String allowedAppsJson) {
        Intent intent = new Intent(activity, PozVpnService.class).putExtra("node_json", nodeJson).putExtra("allowed_apps_json", allowedAppsJson);
        // Creates the service and delivers one start with flags 0 and startId 1, as a system start
        // would.
        return Robolectric.buildService(PozVpnService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void connectAfterConsentRunsTheTunnelUntilDisconnect() {
        PackageInfo app = new PackageInfo();
        app.packageName = "org.browser";
        // Installs org.browser so that ShadowVpnBuilder's getApplicationInfo lookup for it
        // succeeds.
        shadowOf(activity.getPackageManager()).installPackage(app);
        Answer connect = vpn("connect",
                Map.of("node_json", "{\"server\":\"node\"}", "allowed_apps_json", "[\"org.browser\"]"));
        ShadowActivity.IntentForResult consent = shadow.getNextStartedActivityForResult();
        // Connect is expected to ask for consent with request code 24601 and to start no service
        // until a result arrives.
        assertEquals(24601, consent.requestCode);
        assertNull(shadow.getNextStartedService());
        // Delivering RESULT_OK is expected to answer the pending connect call with success and a
        // null value.
        shadow.receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals("success null", connect.toString());
        Intent started = shadow.getNextStartedService();
        // Starts the service from the exact intent the activity launched, so its extras reach the
        // service.
        ServiceController<PozVpnService> service = Robolectric.buildService(PozVpnService.class, started).create().startCommand(0, 1);
        assertEquals(List.of("org.browser"), ShadowVpnBuilder.allowedApplications);
        assertEquals(true, vpn("isRunning", null).value);
        assertEquals("success null", vpn("disconnect", null).toString());
        // Disconnect starts the service again; delivering that intent as startId 2 is expected to
        // stop it through stopSelf.
        service.withIntent(shadow.getNextStartedService()).startCommand(0, 2);
        assertEquals(false, vpn("isRunning", null).value);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void refusedConsentIsRecordedAndAnsweredWithAnError() {
        Answer connect = vpn("connect", Map.of("node_json", "{}"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled consent is expected to fail the call with an error beginning
        // "PERMISSION_DENIED" and start nothing.
        assertTrue(connect.error.startsWith("PERMISSION_DENIED"));
        assertEquals("PERMISSION_DENIED", lastDiagnostic().get("code"));
        assertNull(shadow.getNextStartedService());
    }

    @Test
    public void connectStartsAtOnceWhenConsentIsGiven() {
        // With a null prepare result, VpnService.prepare reports that consent was already given,
        // so connect is expected to start the service without asking.
        ShadowVpnService.setPrepareResult(null);
        assertEquals("success null", vpn("connect", Map.of("node_json", "{}")).toString());
        assertEquals("{}", shadow.getNextStartedService().getStringExtra("node_json"));
    }

    @Test
    public void missingNodeJsonIsInvalidConfig() {
        // An empty node_json is expected to be refused before any consent is asked for.
        assertEquals("error INVALID_CONFIG: node_json is required", vpn("connect", Map.of("node_json", "")).toString());
        assertEquals("node_json is required", lastDiagnostic().get("message"));
    }

    @Test
    public void startFailuresAreRecordedAndLeaveItDisconnected() {
        runService("not json", null);
        assertFalse(PozVpnService.connected);
        assertEquals("org.json.JSONException", lastDiagnostic().get("exceptionClass"));
        // Valid JSON, but org.unknown is not installed, so ShadowVpnBuilder's lookup throws
        // NameNotFoundException; "$" in the expected name marks the nested class.
        runService("{}", "[\"org.unknown\"]");
        assertFalse(PozVpnService.connected);
        assertEquals("android.content.pm.PackageManager$NameNotFoundException", lastDiagnostic().get("exceptionClass"));
    }
}
