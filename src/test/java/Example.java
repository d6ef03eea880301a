/*
 * Sets up stored events, an upload endpoint and an installed app before the activity starts, then
 * drives each channel in turn and prints one "job: answer" line per step. Later steps depend on
 * earlier state, since the VPN calls rely on the installed package and on the permission result.
 */
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.channel.ApiRegistrar;
import bridge.MessageReceiver;
import core.Failure;
import io.flutter.embedding.engine.FlutterEngine;
import logserver.LogServer;
import persistence.EventStore;
import ru.pozderin.pozvpn.MainActivity;
import ru.pozderin.pozvpn.PozVpnService;
import runtime.DeliveryContext;

/** The start command: runs the app under Robolectric and plays the Dart side once per job. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LogServer server = new LogServer();
        // A saved endpoint makes MainActivity.onCreate build the upload pipeline.
        app.getSharedPreferences("transport", 0).edit().putString("endpoint", server.url().toString()).commit();
        EventStore store = new EventStore(app, System::currentTimeMillis);
        // Two contexts are stored, so the upload covers more than one batch.
        store.persist(new DeliveryContext("vpn_events"), "{\"event\":\"connect\"}");
        store.persist(new DeliveryContext("app_events"), "{\"event\":\"open\"}");
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.browser";
        // The package is installed and then passed to StartTest.addLauncher with the label
        // Browser, so the app list has an entry and addAllowedApplication accepts the package.
        shadowOf(app.getPackageManager()).installPackage(browser);
        StartTest.addLauncher(app, "org.browser", "Browser");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        FlutterEngine engine = activity.engine;
        // The upload thread is a single thread, so waiting on an empty task drains the work queued
        // before it; the second wait also covers work queued while the first one ran.
        activity.uploadTask.executor.submit(() -> { }).get();
        activity.uploadTask.executor.submit(() -> { }).get();
        show("uploaded", server.batches);

        Map<?, ?> first = (Map<?, ?>) ((List<?>) Answer.call(engine, "app/apps", "listLaunchableApps", null).value).get(0);
        show("listLaunchableApps", first.get("packageName") + " " + first.get("label"));
        show("getAndroidId", Answer.call(engine, "app/device_info", "getAndroidId", null));
        show("getMarketingName", Answer.call(engine, "app/device_info", "getMarketingName", null));
        show("setSecure", Answer.call(engine, "app/secure", "setSecure", Map.of("enabled", true)));
        show("unknown", Answer.call(engine, "app/secure", "unknown", null));

        Answer connect = Answer.call(engine, "app/vpn", "connect", Map.of("node_json", "{}", "allowed_apps_json", "[\"org.browser\"]"));
        ShadowActivity shadow = shadowOf(activity);
        // Returns RESULT_OK for the activity that connect started for a result, which makes the
        // plugin start the service; the next line then runs that service's start command.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Robolectric.buildService(PozVpnService.class, shadow.getNextStartedService()).create().startCommand(0, 1);
        show("connect", connect + ", isRunning: " + Answer.call(engine, "app/vpn", "isRunning", null));
        show("disconnect", Answer.call(engine, "app/vpn", "disconnect", null));
        show("connect {}", Answer.call(engine, "app/vpn", "connect", Map.of()));
        show("getDiagnostics", Answer.call(engine, "app/vpn", "getDiagnostics", null));

        // Replying with handled false lets the back key fall through to the activity.
        engine.setHandler("flutter/keyevent", (MessageReceiver) (message, reply) -> reply.reply(new JSONObject(Map.of("handled", false))));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        show("unhandled back key finishes", activity.isFinishing());
        show("hasChildViewOfType", FlutterEngine.hasChildViewOfType(new WebView(activity), new Class<?>[]{WebView.class}));

        // Sends to the two channels that ApiRegistrar handles, each with an identifier.
        engine.send(ApiRegistrar.PREFIX + "WebStorage.instance", List.of(1L), reply -> show("WebStorage.instance", reply));
        engine.send(ApiRegistrar.PREFIX + "WebViewClient.pigeon_defaultConstructor", List.of(2L), reply -> show("WebViewClient", reply));
        // A Dart-side handler is registered for WebView but not for WebSettings, so the
        // WebSettings callback reads its outcome as a Failure.
        engine.setHandler(ApiRegistrar.PREFIX + "WebView.pigeon_newInstance", (MessageReceiver) (message, reply) -> reply.reply(List.of()));
        activity.apiRegistrar.webView.newInstance(new Object(), outcome -> show("WebView.pigeon_newInstance", outcome.value));
        activity.apiRegistrar.webSettings.newInstance(new Object(),
                outcome -> show("WebSettings", ((Failure) outcome.value).exception.getMessage()));
        // The server is stopped last, after every step that could upload.
        server.stop();
    }

    private static void show(String job, Object answer) {
        System.out.println(job + ": " + answer);
    }
}
