/*
 * Routes callbacks from several unrelated interfaces through one object: the kind fixed at
 * construction picks a branch, and target is cast to whatever type that branch expects. The
 * branches cover a gzip JSON upload to a transport backend, two units of database or scheduling
 * work, Flutter method-channel handlers (launchable apps, device info, a secure-window flag, a VPN
 * plugin), Pigeon instance-creation calls and replies, and a key-event reply. The dispatcher
 * itself holds no mutable state, so each call reads only its fields and arguments. If kind and
 * target don't agree, the first cast throws a ClassCastException.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import backend.TransportBackend;
import bridge.CallHandler;
import bridge.CallResult;
import bridge.MessageReceiver;
import bridge.ReplyListener;
import bridge.UploadTask;
import builders.EntryMapBuilder;
import calls.ChannelCall;
import collect.Iterables;
import collect.Lists;
import collect.Maps;
import components.ComponentSource;
import core.Failure;
import core.KeyValue;
import core.NoValue;
import core.Outcome;
import encoders.EncodingException;
import factories.InstanceFactory;
import host.AppEntryComparator;
import host.AppsChannel;
import host.DeviceInfoChannel;
import host.DiagnosticEntry;
import host.Diagnostics;
import host.SecureFlagSetter;
import input.HandledCallback;
import json.JsonEncoderConfig;
import json.JsonStreamEncoder;
import kotlin.collections.CollectionsKt;
import logging.Logs;
import payload.ResponseParser;
import persistence.EventStore;
import persistence.StoreQuery;
import reply.ReplyLists;
import runtime.DeliveryContext;
import ru.pozderin.pozvpn.PozVpnService;
import scheduling.Uploader;
import strings.Concat;
import sync.CriticalWork;
import text.Strings;
import transport.SendResponse;
import util.ValueHolder;
import views.ViewMatcher;
import vpn.VpnPlugin;
import workers.WorkInitializer;

/// Implements several unrelated callback roles; `kind` selects which behaviour runs.
public final class ChannelDispatcher
        implements ReplyListener, MessageReceiver, CriticalWork,
                   CallHandler, InstanceFactory, ViewMatcher {

    /**
     * Chooses the branch in execute, onMethodCall, onPigeonCall and onPigeonReply, while
     * matchesAnyClass, getTarget and postRequest ignore it. A value with no explicit case in a
     * switch runs that switch's default branch, so for example kind 5 in onMethodCall is handled
     * as the VPN plugin.
     */
    public final int kind;
    /**
     * Its runtime type must match what the running branch casts it to, such as a Class<?>[] for
     * matchesAnyClass, a TransportBackend for postRequest or a ResultCallback for the Pigeon reply
     * cases.
     */
    public final Object target;

    /**
     * Both fields are final, so the role and its target are fixed once the dispatcher is built.
     */
    public ChannelDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns true at the first class the view is an instance of, so subclasses match as well. An
     * empty array gives false, and so does a null view, because Class.isInstance(null) is false.
     */
    @Override
    public boolean matchesAnyClass(View view) {
        Class<?>[] classes = (Class<?>[]) this.target;
        for (Class<?> c : classes) {
            if (c.isInstance(view)) return true;
        }
        return false;
    }

    @Override
    public Object getTarget(ComponentSource source) {
        // The same target is returned for every source.
        return this.target;
    }

    /**
     * Sends one upload as a gzip-compressed JSON POST and maps the result to a SendResponse of
     * status, optional redirect URL and next-request delay. Failing to connect while writing gives
     * a made-up 500, and encoding or other write-time IO errors give a made-up 400, both with no
     * URL and a 0 delay. Exceptions raised after the body is written, such as while reading the
     * status, propagate to the caller.
     */
    public SendResponse postRequest(UploadTask request) throws IOException {
        TransportBackend backend = (TransportBackend) this.target;
        String logTag = "CctTransportBackend";
        URL url = request.url;
        // These lines appear only when INFO logging is enabled for the "TRuntime." tag.
        if (Log.isLoggable("TRuntime." + logTag, Log.INFO)) {
            Log.i("TRuntime." + logTag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend
        // instance.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the status check
        // below and is handed back with its Location instead of being re-posted here.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
        // This header declares the compression that the GZIPOutputStream below actually applies.
        // Accept-Encoding only invites a compressed reply, which is unwrapped later only if the
        // response says gzip.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The request body is written gzip-compressed; both streams are closed before the response is read.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream outputStreamGzip = new GZIPOutputStream(outputStream)) {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStreamGzip));
            // The encoder settings are read from the backend's holder on every request and handed
            // to a fresh encoder bound to this request's gzip writer.
            JsonEncoderConfig encoderConfig = (JsonEncoderConfig) backend.requestEncoder.value;
            JsonStreamEncoder jsonEncoder = new JsonStreamEncoder(bufferedWriter, encoderConfig.objectEncoders,
                    encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
            jsonEncoder.add(request.body);
            jsonEncoder.finish();
            // Flushing the BufferedWriter pushes its buffered characters into the gzip stream
            // before try-with-resources closes it and writes the gzip trailer. Without this flush,
            // buffered characters would never reach the output.
            jsonEncoder.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            Logs.error(logTag, "Couldn't open connection, returning with 500", e);
            return new SendResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            Logs.error(logTag, "Couldn't encode request, returning with 400", e);
            return new SendResponse(400, null, 0L);
        }
        // getResponseCode blocks until the status line arrives, and an IOException thrown here is
        // not caught by this method.
        int responseCode = connection.getResponseCode();
        if (Log.isLoggable("TRuntime." + logTag, Log.INFO)) {
            Log.i("TRuntime." + logTag, String.format("Status Code: %d", responseCode));
        }
        Logs.debug(logTag, "Content-Type: %s", connection.getHeaderField("Content-Type"));
        Logs.debug(logTag, "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = connection.getHeaderField("Location");
            return new SendResponse(responseCode, new URL(headerField), 0L);
        }
        // Any other non-200 status, such as 404 or 503, is returned unchanged with no URL and no
        // delay, and the body is left unread.
        if (responseCode != 200) {
            return new SendResponse(responseCode, null, 0L);
        }
        InputStream inputStream = connection.getInputStream();
        SendResponse response;
        try {
            InputStream inputStreamGzip = inputStream;
            // Decompression follows the response's own Content-Encoding header, so a 200 body sent
            // without gzip is read directly from the connection stream.
            if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                inputStreamGzip = new GZIPInputStream(inputStream);
            }
            try {
                // Only nextRequestMillis from the parsed body is kept. The returned response has
                // status 200, no redirect URL and that delay.
                response = new SendResponse(responseCode, null,
                        ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStreamGzip))).nextRequestMillis);
            } catch (Throwable readError) {
                if (inputStreamGzip != null) {
                    try {
                        inputStreamGzip.close();
                    } catch (Throwable closeError) {
                        readError.addSuppressed(closeError);
                    }
                }
                throw readError;
            }
            if (inputStreamGzip != null) {
                inputStreamGzip.close();
            }
        } catch (Throwable streamError) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    streamError.addSuppressed(closeError);
                }
            }
            throw streamError;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return response;
    }

    /**
     * Runs one unit of database or scheduling work chosen by kind, and returns null from both
     * branches.
     */
    @Override
    public Object execute() {
        switch (kind) {
            // Clears the dropped-event table and stamps the metrics upload time in one
            // transaction, so no reader sees the table cleared without the new timestamp, or the
            // reverse.
            case 16: {
                Uploader uploader = (Uploader) this.target;
                EventStore eventStore = uploader.eventStore;
                SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is concatenated into the SQL as a plain number; a clock
                    // reading of 12345 gives SET last_metrics_upload_ms=12345.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    // The transaction commits only if this line is reached. If either statement
                    // throws, it is skipped, and endTransaction in finally rolls back both
                    // changes.
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            // Passes every delivery context returned by the store query to the scheduler with the
            // arguments 1 and false. An empty query result schedules nothing.
            default: {
                WorkInitializer initializer = (WorkInitializer) this.target;
                EventStore eventStore = initializer.eventStore;
                Iterator it = eventStore.query(new StoreQuery(0)).iterator();
                while (it.hasNext()) {
                    initializer.scheduler.schedule((DeliveryContext) it.next(), 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Handles a Flutter method call for the branch chosen by kind. Unknown method names get
     * notImplemented. Most paths answer the result before returning, but connect may park it on
     * the plugin and answer it later.
     */
    @Override
    public void onMethodCall(ChannelCall call, CallResult result) {
        switch (kind) {
            case 9: {
                AppsChannel appsHandler = (AppsChannel) this.target;
                String methodName = call.method;
                // Builds one entry per package that has a MAIN/LAUNCHER activity, leaving out this
                // app's own package, and returns the entries sorted by AppEntryComparator.
                if (methodName.equals("listLaunchableApps")) {
                    AppEntryComparator comparator = new AppEntryComparator();
                    Context context = appsHandler.context;
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER");
                    // API 33 and later need the ResolveInfoFlags overload, while older versions
                    // use the int overload. Both pass no flags.
                    List resolveInfos =
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0))
                            : packageManager.queryIntentActivities(intent, 0);
                    HashSet seenPackages = new HashSet();
                    ArrayList apps = new ArrayList();
                    Iterator it = resolveInfos.iterator();
                    while (it.hasNext()) {
                        ResolveInfo resolveInfo = (ResolveInfo) it.next();
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        if (activityInfo != null) {
                            String packageName = activityInfo.packageName;
                            // The package is added to seenPackages only after the null and
                            // own-package checks pass. add returns false for a repeat, so an app
                            // with several launcher activities contributes only the first one
                            // resolved.
                            if (packageName != null && !packageName.equals(context.getPackageName()) && seenPackages.add(packageName)) {
                                String label;
                                try {
                                    // If the label fails to load, the package name is used
                                    // instead, so every entry still carries a label.
                                    label = resolveInfo.loadLabel(packageManager).toString();
                                } catch (Exception e) {
                                    Log.w("AppsMethodChannel", "failed to load label for " + packageName, e);
                                    label = packageName;
                                }
                                byte[] icon = null;
                                try {
                                    Drawable drawable = resolveInfo.loadIcon(packageManager);
                                    // If the icon fails to load, icon stays null and the entry is
                                    // sent without an icon key instead of the app being dropped.
                                    icon = AppsChannel.iconToPng(drawable);
                                } catch (Exception e) {
                                    Log.w("AppsMethodChannel", "failed to load icon for " + packageName, e);
                                }
                                EntryMapBuilder appEntry = new EntryMapBuilder(8);
                                appEntry.put("packageName", packageName);
                                appEntry.put("label", label);
                                if (icon != null) {
                                    appEntry.put("icon", icon);
                                }
                                // After filling, the entry is marked read-only, and an entry of
                                // length zero is swapped for the shared EMPTY instance.
                                appEntry.ensureMutable();
                                appEntry.readOnly = true;
                                if (appEntry.length <= 0) {
                                    appEntry = EntryMapBuilder.EMPTY;
                                }
                                apps.add(appEntry);
                            }
                        }
                    }
                    List sortedApps;
                    // Zero or one entries are copied as they are without sorting. Larger lists are
                    // sorted as an array and wrapped with Arrays.asList, so three apps come back
                    // as a fixed-size list in comparator order.
                    if (apps.size() <= 1) {
                        sortedApps = CollectionsKt.toList(apps);
                    } else {
                        Object[] entries = apps.toArray(new Object[0]);
                        if (entries.length > 1) {
                            Arrays.sort(entries, comparator);
                        }
                        sortedApps = Arrays.asList(entries);
                    }
                    result.success(sortedApps);
                } else {
                    result.notImplemented();
                }
                break;
            }
            case 10: {
                DeviceInfoChannel deviceInfo = (DeviceInfoChannel) this.target;
                String methodName = call.method;
                // Returns the android_id value from Settings.Secure through the app's content
                // resolver.
                if (methodName.equals("getAndroidId")) {
                    result.success(Settings.Secure.getString(deviceInfo.context.getContentResolver(), "android_id"));
                } else if (methodName.equals("getMarketingName")) {
                    String marketingName = null;
                    try {
                        // SystemProperties is not public API, so its static get(String) is found
                        // by reflection and invoked with a null receiver.
                        Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                        Iterator it = DeviceInfoChannel.propertyKeys.iterator();
                        // The first non-blank system property value wins.
                        while (true) {
                            if (it.hasNext()) {
                                // Keys are tried in propertyKeys order, and a value that is not a
                                // String or is blank moves on to the next key. For example, if the
                                // first key gives "  " and the second gives "X", the result is
                                // "X"; if all keys fail, the result stays null.
                                Object propertyValue = method.invoke(null, it.next());
                                String candidate = null;
                                if (propertyValue instanceof String) {
                                    candidate = (String) propertyValue;
                                }
                                if (candidate != null && !Strings.isBlank(candidate)) {
                                    marketingName = candidate;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    } catch (ReflectiveOperationException | SecurityException ignored) {
                    }
                    result.success(marketingName);
                } else {
                    result.notImplemented();
                }
                break;
            }
            case 11: {
                ValueHolder mainActivity = (ValueHolder) this.target;
                if (call.method.equals("setSecure")) {
                    // A missing or null enabled argument is treated as false.
                    Boolean enabled = call.argument("enabled");
                    boolean secure = enabled != null ? enabled.booleanValue() : false;
                    ((Activity) mainActivity.value).runOnUiThread(new SecureFlagSetter(secure, mainActivity));
                    result.success(null);
                } else {
                    result.notImplemented();
                }
                break;
            }
            default: {
                VpnPlugin plugin = (VpnPlugin) this.target;
                String methodName = call.method;
                switch (methodName) {
                    case "getDiagnostics": {
                        Iterable snapshot;
                        // The entries are copied under Diagnostics.lock, so the loop below
                        // converts a snapshot without holding the lock or seeing concurrent
                        // additions.
                        synchronized (Diagnostics.lock) {
                            snapshot = CollectionsKt.toList(Diagnostics.entries);
                        }
                        ArrayList res = new ArrayList(Iterables.sizeHint(snapshot));
                        Iterator it = snapshot.iterator();
                        while (it.hasNext()) {
                            // Each diagnostic entry becomes a map with four keys: timestampMs,
                            // code, exceptionClass and message.
                            KeyValue[] fields = new KeyValue[4];
                            DiagnosticEntry entry = (DiagnosticEntry) it.next();
                            fields[0] = new KeyValue("timestampMs", entry.timestampMs);
                            fields[1] = new KeyValue("code", entry.code);
                            fields[2] = new KeyValue("exceptionClass", entry.exceptionClass);
                            fields[3] = new KeyValue("message", entry.message);
                            res.add(Maps.mapOf(fields));
                        }
                        result.success(res);
                        break;
                    }
                    case "disconnect": {
                        Activity activity = plugin.activity;
                        Intent stopIntent = new Intent(activity, PozVpnService.class);
                        // Stopping is requested by sending the STOP action to the service through
                        // startService. Success is reported right away, not once the tunnel is
                        // down.
                        stopIntent.setAction("com.example.tunnel.action.STOP");
                        activity.startService(stopIntent);
                        result.success(null);
                        break;
                    }
                    case "connect": {
                        String nodeJson = call.argument("node_json");
                        String allowedAppsJson = call.argument("allowed_apps_json");
                        // node_json must be non-null and non-empty, while allowed_apps_json may be
                        // null and is passed through unchanged.
                        if (nodeJson != null && nodeJson.length() != 0) {
                            Activity activity = plugin.activity;
                            Intent prepareIntent = VpnService.prepare(activity);
                            // VpnService.prepare returns an Intent when the user still has to
                            // grant VPN consent, and null when consent already exists, in which
                            // case the VPN starts at once.
                            if (prepareIntent != null) {
                                // The result and both JSON strings are stored on the plugin, so
                                // the activity-result handling can start the VPN and answer the
                                // call later. A second connect made before then replaces these
                                // values.
                                plugin.pendingResult = result;
                                plugin.pendingNodeJson = nodeJson;
                                plugin.pendingAllowedAppsJson = allowedAppsJson;
                                // The activity-result callback has to check for this same request
                                // code to find the parked call.
                                activity.startActivityForResult(prepareIntent, 24601);
                            } else {
                                plugin.startVpn(nodeJson, allowedAppsJson);
                                result.success(null);
                            }
                        } else {
                            // The rejection is also recorded under the same code and message, so
                            // it appears in later getDiagnostics results.
                            Diagnostics.record("INVALID_CONFIG", "", "node_json is required");
                            result.error("INVALID_CONFIG", "node_json is required", null);
                        }
                        break;
                    }
                    case "isRunning":
                        // Reports the current value of the service's static connected field.
                        result.success(PozVpnService.connected);
                        break;
                    default:
                        result.notImplemented();
                        break;
                }
                break;
            }
        }
    }

    /**
     * Handles a Pigeon instance-creation message whose first element is the new object's
     * identifier. It registers a native object under that identifier and replies with a wrapped
     * null on success or a three-element error list on failure.
     */
    @Override
    public void onPigeonCall(Object message, ChannelCall reply) {
        switch (kind) {
            case 2: {
                WebStorageApi host = (WebStorageApi) this.target;
                // The message must be a List whose first element is a Long. Any other shape throws
                // before the try block, and then no reply is sent.
                long instanceId = (Long) ((List) message).get(0);
                List replyList;
                try {
                    // The process-wide WebStorage instance is registered, so every identifier sent
                    // to this branch maps to that same object.
                    host.registrar.instanceManager.addInstance(WebStorage.getInstance(), instanceId);
                    replyList = ReplyLists.wrap(null);
                } catch (Throwable error) {
                    // A ChannelError keeps its own code, message and details. Any other throwable
                    // is reported as its simple class name, its toString, and a joined cause and
                    // stack-trace string; for example, an IllegalStateException gives a first
                    // element of "IllegalStateException".
                    if (error instanceof ChannelError) {
                        ChannelError channelError = (ChannelError) error;
                        replyList = Lists.listOf(new Object[]{channelError.code, channelError.errorMessage, channelError.details});
                    } else {
                        replyList = Lists.listOf(new String[]{error.getClass().getSimpleName(), error.toString(),
                                Concat.join("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                reply.reply(replyList);
                break;
            }
            default: {
                ProxyApi host = (ProxyApi) this.target;
                long instanceId = (Long) ((List) message).get(0);
                List replyList;
                try {
                    // Unlike the WebStorage branch, this one creates a new ProxyInstance bound to
                    // this host on every call.
                    host.registrar.instanceManager.addInstance(new ProxyInstance(host), instanceId);
                    replyList = ReplyLists.wrap(null);
                } catch (Throwable error) {
                    if (error instanceof ChannelError) {
                        ChannelError channelError = (ChannelError) error;
                        replyList = Lists.listOf(new Object[]{channelError.code, channelError.errorMessage, channelError.details});
                    } else {
                        replyList = Lists.listOf(new String[]{error.getClass().getSimpleName(), error.toString(),
                                Concat.join("Cause: ", error.getCause(), ", Stacktrace: ", Log.getStackTraceString(error))});
                    }
                }
                reply.reply(replyList);
                break;
            }
        }
    }

    /**
     * For the Pigeon kinds, turns the reply to an instance-creation call into an Outcome and
     * passes it to the waiting callback. The default branch instead reads a key-event reply.
     */
    @Override
    public void onPigeonReply(Object obj) {
        switch (kind) {
            case 0: {
                ResultCallback callback = (ResultCallback) this.target;
                Object outcome = null;
                // A List reply with more than one element is an error of code, message and
                // details. A List of zero or one elements counts as success with no value, so
                // [null] gives NoValue.INSTANCE.
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        Object message = list.get(1);
                        ChannelError pigeonError = new ChannelError((String) code, (String) message, (String) list.get(2));
                        outcome = new Failure(pigeonError);
                    } else {
                        outcome = NoValue.INSTANCE;
                    }
                } else {
                    ChannelError pigeonError = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.",
                            "");
                    outcome = new Failure(pigeonError);
                }
                callback.complete(new Outcome(outcome));
                break;
            }
            // This case decodes the reply the same way as case 0, but its connection failure names
            // the WebStorage channel.
            case 1: {
                ResultCallback callback = (ResultCallback) this.target;
                Object outcome = null;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        Object message = list.get(1);
                        ChannelError pigeonError = new ChannelError((String) code, (String) message, (String) list.get(2));
                        outcome = new Failure(pigeonError);
                    } else {
                        outcome = NoValue.INSTANCE;
                    }
                } else {
                    ChannelError pigeonError = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.",
                            "");
                    outcome = new Failure(pigeonError);
                }
                callback.complete(new Outcome(outcome));
                break;
            }
            // This case decodes the reply the same way as case 0, but its connection failure names
            // the WebView channel.
            case 3: {
                ResultCallback callback = (ResultCallback) this.target;
                Object outcome = null;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        Object message = list.get(1);
                        ChannelError pigeonError = new ChannelError((String) code, (String) message, (String) list.get(2));
                        outcome = new Failure(pigeonError);
                    } else {
                        outcome = NoValue.INSTANCE;
                    }
                } else {
                    ChannelError pigeonError = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance'.",
                            "");
                    outcome = new Failure(pigeonError);
                }
                callback.complete(new Outcome(outcome));
                break;
            }
            // This case decodes the reply the same way as case 0, but its connection failure names
            // the WebViewClient channel.
            case 4: {
                ResultCallback callback = (ResultCallback) this.target;
                Object outcome = null;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        Object message = list.get(1);
                        ChannelError pigeonError = new ChannelError((String) code, (String) message, (String) list.get(2));
                        outcome = new Failure(pigeonError);
                    } else {
                        outcome = NoValue.INSTANCE;
                    }
                } else {
                    ChannelError pigeonError = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance'.",
                            "");
                    outcome = new Failure(pigeonError);
                }
                callback.complete(new Outcome(outcome));
                break;
            }
            // This case decodes the reply the same way as case 0, but its connection failure names
            // the WebViewPoint channel.
            case 6: {
                ResultCallback callback = (ResultCallback) this.target;
                Object outcome = null;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        Object message = list.get(1);
                        ChannelError pigeonError = new ChannelError((String) code, (String) message, (String) list.get(2));
                        outcome = new Failure(pigeonError);
                    } else {
                        outcome = NoValue.INSTANCE;
                    }
                } else {
                    ChannelError pigeonError = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance'.",
                            "");
                    outcome = new Failure(pigeonError);
                }
                callback.complete(new Outcome(outcome));
                break;
            }
            // This case decodes the reply the same way as case 0, but its connection failure names
            // the X509Certificate channel.
            case 7: {
                ResultCallback callback = (ResultCallback) this.target;
                Object outcome = null;
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        Object code = list.get(0);
                        Object message = list.get(1);
                        ChannelError pigeonError = new ChannelError((String) code, (String) message, (String) list.get(2));
                        outcome = new Failure(pigeonError);
                    } else {
                        outcome = NoValue.INSTANCE;
                    }
                } else {
                    ChannelError pigeonError = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.",
                            "");
                    outcome = new Failure(pigeonError);
                }
                callback.complete(new Outcome(outcome));
                break;
            }
            // The reply to a key event comes here. The target is another dispatcher, and the
            // HandledCallback that receives the answer is that dispatcher's target.
            default: {
                ChannelDispatcher dispatcher = (ChannelDispatcher) this.target;
                boolean handled = false;
                // A null reply, or one whose handled field can't be read as a boolean, leaves
                // handled false, and onHandled(false) is still called. A non-JSONObject reply
                // would fail the cast instead.
                if (obj != null) {
                    try {
                        handled = ((JSONObject) obj).getBoolean("handled");
                    } catch (JSONException e) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
                    }
                }
                ((HandledCallback) dispatcher.target).onHandled(handled);
                break;
            }
        }
    }

}
