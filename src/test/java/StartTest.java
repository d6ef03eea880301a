import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import bridge.MessageReceiver;
import io.flutter.embedding.engine.FlutterEngine;
import ru.pozderin.pozvpn.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own activity;
     * setupActivity runs it through onCreate, which configures the engine before any call is made.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * Adds an entry that a query for an ACTION_MAIN intent with CATEGORY_LAUNCHER returns, with
     * activity name packageName + ".Main". Calling it twice for one package adds two entries,
     * which the de-duplication test relies on.
     */
    static void addLauncher(Context context, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Sends a method call on the given channel through the activity's engine and returns the
     * Answer, whose value, error and notImplemented fields the tests read.
     */
    private Answer call(String channel, String method, Object arguments) {
        return Answer.call(activity.engine, channel, method, arguments);
    }

    @Test
    public void listsLaunchableAppsOncePerPackageSortedByLabel() {
        addLauncher(activity, "org.zeta", "zeta");
        addLauncher(activity, "org.alpha", "Alpha");
        // A second entry for org.zeta; the expected labels keep only the first one, "zeta".
        addLauncher(activity, "org.zeta", "zeta second");
        // The app's own package is expected to be left out of the list.
        addLauncher(activity, activity.getPackageName(), "self");
        addLauncher(activity, "org.beta", "beta");
        List<?> apps = (List<?>) call("app/apps", "listLaunchableApps", null).value;
        // Five entries, less the duplicate org.zeta and the app itself, leave 3.
        assertEquals(3, apps.size());
        // Expected order is by label: "Alpha", then "beta", then "zeta".
        assertEquals(Arrays.asList("Alpha", "beta", "zeta"), apps.stream().map(app -> ((Map<?, ?>) app).get("label")).toList());
        Map<?, ?> first = (Map<?, ?>) apps.get(0);
        assertEquals("org.alpha", first.get("packageName"));
        byte[] icon = (byte[]) first.get("icon");
        // 0x89 'P' 'N' 'G' is the start of the PNG signature, so the icon is expected as
        // PNG-encoded bytes.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(icon, 4));
    }

    @Test
    public void answersDeviceInfo() {
        // "android_id" is the Settings.Secure key that getAndroidId is expected to read back.
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "a1b2");
        assertEquals("a1b2", call("app/device_info", "getAndroidId", null).value);
        // With no marketing-name property set, the answer is expected to be null.
        assertNull(call("app/device_info", "getMarketingName", null).value);
        // A name of a single space counts as blank, so the vendor property is expected to win over
        // the config one.
        ShadowSystemProperties.override("ro.product.marketname", " ");
        ShadowSystemProperties.override("ro.product.vendor.marketname", "Pixel Vendor");
        ShadowSystemProperties.override("ro.config.marketing_name", "Pixel Config");
        assertEquals("Pixel Vendor", call("app/device_info", "getMarketingName", null).value);
    }

    @Test
    public void setSecureSetsAndClearsTheFlag() {
        call("app/secure", "setSecure", Map.of("enabled", true));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // An empty map has no "enabled" entry, and that is expected to clear FLAG_SECURE as false
        // would.
        call("app/secure", "setSecure", Map.of());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void otherMethodsAreNotImplemented() {
        for (String channel : new String[]{"app/apps", "app/device_info", "app/secure", "app/vpn"}) {
            // The channel name is the assertion message, so a failure names the channel that did
            // answer.
            assertTrue(channel, call(channel, "unknown", null).notImplemented);
        }
    }

    @Test
    public void unhandledKeyEventsGoBackToAndroid() throws Exception {
        // A one-slot array lets the lambda store the message, since a lambda can capture only
        // effectively final locals.
        Object[] sent = new Object[1];
        MessageReceiver dart = (message, reply) -> {
            sent[0] = message;
            // Replying handled=true tells the activity that Dart consumed the key, so Android
            // never sees it.
            reply.reply(new JSONObject(Map.of("handled", true)));
        };
        activity.engine.setHandler("flutter/keyevent", dart);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // sent[0] holds the last message, the keyup from the second dispatch.
        assertEquals("keyup", ((JSONObject) sent[0]).getString("type"));
        assertEquals(KeyEvent.KEYCODE_BACK, ((JSONObject) sent[0]).getInt("keyCode"));
        assertFalse(activity.isFinishing());
        // An empty JSON reply has no "handled" field; the test expects it to count as unhandled,
        // so the back key reaches Android and finishes the activity.
        activity.engine.setHandler("flutter/keyevent", (MessageReceiver) (message, reply) -> reply.reply(new JSONObject()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void findsAWebViewInAViewTree() {
        FrameLayout root = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        root.addView(row);
        // The WebView sits two levels down (root, then row), so the search has to recurse into
        // child ViewGroups.
        row.addView(new WebView(activity));
        assertTrue(FlutterEngine.hasChildViewOfType(root, new Class<?>[]{WebView.class}));
        // An empty class array matches nothing, so the result is false even though the tree holds
        // views.
        assertFalse(FlutterEngine.hasChildViewOfType(root, new Class<?>[0]));
    }
}
