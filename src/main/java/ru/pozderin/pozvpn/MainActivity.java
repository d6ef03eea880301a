/*
 * Hosts the Flutter UI and the background event upload. configureFlutterEngine registers the apps,
 * device-info, secure-flag and VPN channel handlers and the proxy APIs. onCreate builds the upload
 * pipeline only when a transport endpoint is saved, and onActivityResult passes permission results
 * to the VPN plugin.
 */
package ru.pozderin.pozvpn;

import java.net.MalformedURLException;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.channel.ApiRegistrar;
import app.channel.ChannelDispatcher;
import backend.TransportBackend;
import bridge.UploadTask;
import components.ComponentRuntime;
import host.AppsChannel;
import host.DeviceInfoChannel;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import logging.Logs;
import persistence.EventStore;
import scheduling.Uploader;
import util.ValueHolder;
import vpn.VpnPlugin;
import workers.WorkInitializer;

public class MainActivity extends FlutterActivity {
    private final ComponentRuntime components = new ComponentRuntime();
    private VpnPlugin vpnPlugin;
    public ApiRegistrar apiRegistrar;
    public UploadTask uploadTask;

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        engine.setHandler("app/apps", new ChannelDispatcher(9, new AppsChannel(this)));
        engine.setHandler("app/device_info", new ChannelDispatcher(10, new DeviceInfoChannel(this)));
        engine.setHandler("app/secure", new ChannelDispatcher(11, new ValueHolder(this)));
        // Kept in a field because onActivityResult forwards to it, so that callback relies on this
        // method having run first.
        vpnPlugin = new VpnPlugin(this);
        engine.setHandler("app/vpn", new ChannelDispatcher(12, vpnPlugin));
        apiRegistrar = new ApiRegistrar(engine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the event store below, which reads its Context back through
        // components.get.
        components.register(Context.class, new ChannelDispatcher(14, getApplicationContext()));
        SharedPreferences settings = getSharedPreferences("transport", MODE_PRIVATE);
        String endpoint = settings.getString("endpoint", null);
        // With no saved endpoint the upload pipeline is not built and uploadTask stays null.
        if (endpoint == null) return;
        try {
            EventStore eventStore = new EventStore((Context) components.get(Context.class), System::currentTimeMillis);
            // The read timeout is 40000 ms, and the api_key preference may be null. A malformed
            // endpoint throws here, before uploadTask is assigned.
            TransportBackend backend = new TransportBackend(new URL(endpoint), settings.getString("api_key", null), 40000);
            uploadTask = new UploadTask(new Uploader(eventStore, backend));
            WorkInitializer initializer = new WorkInitializer(eventStore, uploadTask);
            // The initializer runs on the single upload thread, so its database access stays off
            // the main thread and runs ahead of any upload queued later.
            uploadTask.executor.execute(() -> new ChannelDispatcher(13, initializer).execute());
        } catch (MalformedURLException e) {
            Logs.error("MainActivity", "Bad upload endpoint: " + endpoint, e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        vpnPlugin.onActivityResult(requestCode, resultCode);
    }
}
