// Stand-in for Flutter's FlutterActivity: creates the engine stand-in, lets the app configure it,
// and sends key events to the Dart side on flutter/keyevent, handing unhandled ones back to Android.
package io.flutter.embedding.android;

import java.util.Map;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import org.json.JSONObject;

import app.channel.ChannelDispatcher;
import input.HandledCallback;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(FlutterEngine engine) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        String type = event.getAction() == KeyEvent.ACTION_DOWN ? "keydown" : "keyup";
        HandledCallback callback = handled -> {
            if (!handled) super.dispatchKeyEvent(event);
        };
        engine.send("flutter/keyevent", new JSONObject(Map.of("type", type, "keyCode", event.getKeyCode())),
                new ChannelDispatcher(8, new ChannelDispatcher(8, callback)));
        return true;
    }
}
