/*
 * Answer.call sends one method call through the engine with no reply listener and returns the
 * Answer that collects the outcome.
 */
import bridge.CallResult;
import calls.ChannelCall;
import io.flutter.embedding.engine.FlutterEngine;

/** Plays the Dart side of a method call and keeps its answer. */
public class Answer implements CallResult {
    public Object value;
    public String error;
    public boolean notImplemented;

    public static Answer call(FlutterEngine engine, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        // The fields are filled only when the handler answers, yet callers read them as soon as
        // call returns.
        engine.invokeMethod(channel, new ChannelCall(method, arguments, null), answer);
        return answer;
    }

    @Override
    public void success(Object result) {
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        error = code + ": " + message;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }

    @Override
    public String toString() {
        // Not implemented takes precedence over an error, and an error over a value, so error("X",
        // "m") prints "error X: m".
        return notImplemented ? "notImplemented" : error != null ? "error " + error : "success " + value;
    }
}
