// Stand-in for the Flutter engine and its binary messenger, with no Dart VM: handlers are set
// by the app, or by whoever plays the Dart side, and messages are handed to them directly.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

import android.view.View;
import android.view.ViewGroup;

import app.channel.ChannelDispatcher;
import bridge.CallHandler;
import bridge.CallResult;
import bridge.MessageReceiver;
import bridge.ReplyListener;
import calls.ChannelCall;
import views.ViewMatcher;

public class FlutterEngine {
    private final Map<String, Object> handlers = new HashMap<>();

    public void setHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    public void invokeMethod(String channel, ChannelCall call, CallResult result) {
        Object handler = handlers.get(channel);
        if (handler instanceof CallHandler) {
            ((CallHandler) handler).onMethodCall(call, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Calls the handler on the calling thread and, when there is none, replies null at once; in
     * Flutter, platform messages to Dart are delivered asynchronously.
     */
    public void send(String channel, Object message, ReplyListener listener) {
        Object handler = handlers.get(channel);
        if (handler instanceof MessageReceiver) {
            ((MessageReceiver) handler).onPigeonCall(message, new ChannelCall(channel, message, listener));
        } else {
            listener.onPigeonReply(null);
        }
    }

    public static boolean hasChildViewOfType(View view, Class<?>[] classes) {
        return hasMatch(view, new ChannelDispatcher(15, classes));
    }

    private static boolean hasMatch(View view, ViewMatcher matcher) {
        if (matcher.matchesAnyClass(view)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasMatch(group.getChildAt(i), matcher)) return true;
            }
        }
        return false;
    }
}
