/*
 * Runs the VPN tunnel as an Android VpnService. A start command with the stop action shuts the
 * tunnel down; any other command builds an interface that routes all IPv4 traffic, optionally only
 * for the listed apps, and starts a TunnelCore on it. The static connected flag records whether
 * the last command left a tunnel running.
 */
package ru.pozderin.pozvpn;

import java.net.InetAddress;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.json.JSONArray;

import host.Diagnostics;
import tunnel.TunnelCore;

public class PozVpnService extends VpnService {
    public static volatile boolean connected;

    private TunnelCore core;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.example.tunnel.action.STOP".equals(intent.getAction())) {
            if (core != null) core.stop();
            core = null;
            connected = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            Builder builder = new Builder()
                    .addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0);
            String allowedAppsJson = intent.getStringExtra("allowed_apps_json");
            if (allowedAppsJson != null) {
                // allowed_apps_json is a JSON array of package names; a package that is not
                // installed makes addAllowedApplication throw, which lands in the catch below.
                JSONArray apps = new JSONArray(allowedAppsJson);
                for (int i = 0; i < apps.length(); i++) {
                    builder.addAllowedApplication(apps.getString(i));
                }
            }
            ParcelFileDescriptor tun = builder.establish();
            // establish returns null when the app has not been granted VPN permission.
            if (tun == null) throw new IllegalStateException("VPN interface was not established");
            TunnelCore started = new TunnelCore();
            started.start(tun, intent.getStringExtra("node_json"));
            // core is assigned only after start succeeds, so a failed start leaves it unchanged.
            core = started;
            connected = true;
        } catch (Exception e) {
            // A null exception message is recorded as the text "null".
            Diagnostics.record("START_FAILED", e.getClass().getName(), String.valueOf(e.getMessage()));
            connected = false;
        }
        return START_NOT_STICKY;
    }
}
