import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.webkit.WebStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.channel.ApiRegistrar;
import app.channel.ChannelError;
import app.channel.ProxyApi;
import app.channel.ProxyInstance;
import bridge.MessageReceiver;
import core.Failure;
import core.NoValue;
import core.Outcome;
import ru.pozderin.pozvpn.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final ApiRegistrar registrar = activity.apiRegistrar;

    /**
     * The reply is caught in a one-slot array; it stays null if no reply came before send
     * returned.
     */
    private Object send(String channel, Object message) {
        Object[] reply = new Object[1];
        activity.engine.send(ApiRegistrar.PREFIX + channel, message, answer -> reply[0] = answer);
        return reply[0];
    }

    private Object newInstance(ProxyApi api) {
        Outcome[] outcome = new Outcome[1];
        // A fresh Object stands for the host instance; the callback must run before this returns,
        // or outcome[0] is still null.
        api.newInstance(new Object(), result -> outcome[0] = result);
        return outcome[0].value;
    }

    @Test
    public void webStorageInstanceIsKeptUnderItsIdentifier() {
        // A successful call is answered with a one-element list holding null.
        assertEquals(Collections.singletonList(null), send("WebStorage.instance", List.of(7L)));
        assertTrue(registrar.instanceManager.instances.get(7L) instanceof WebStorage);
        List<?> error = (List<?>) send("WebStorage.instance", List.of(7L));
        // Reusing id 7 is expected to give an error list: the exception's simple class name first
        // and its details text third.
        assertEquals("IllegalArgumentException", error.get(0));
        assertTrue(error.get(2).toString().startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"));
    }

    @Test
    public void webViewClientDefaultConstructorKeepsAProxyInstance() {
        assertEquals(Collections.singletonList(null), send("WebViewClient.pigeon_defaultConstructor", List.of(9L)));
        // The stored object is a ProxyInstance tied to the registrar's WebViewClient API.
        assertSame(registrar.webViewClient, ((ProxyInstance) registrar.instanceManager.instances.get(9L)).api);
        assertEquals("IllegalArgumentException", ((List<?>) send("WebViewClient.pigeon_defaultConstructor", List.of(9L))).get(0));
    }

    @Test
    public void newInstanceRepliesBecomeOutcomes() {
        List<Object> sent = new java.util.ArrayList<>();
        activity.engine.setHandler(ApiRegistrar.PREFIX + "WebView.pigeon_newInstance", (MessageReceiver) (message, reply) -> {
            sent.add(message);
            // Acts as Dart: the first call gets a success ([null]), and later calls get a
            // three-element error list of code, message and details.
            reply.reply(sent.size() == 1 ? Collections.singletonList(null) : Arrays.asList("bad-id", "no such id", "details"));
        });
        assertSame(NoValue.INSTANCE, newInstance(registrar.webView));
        // The first host-created instance is expected to be sent with id 65536.
        assertEquals(List.of(65536L), sent.get(0));
        ChannelError error = (ChannelError) ((Failure) newInstance(registrar.webView)).exception;
        assertEquals(Arrays.asList("bad-id", "no such id", "details"), Arrays.asList(error.code, error.errorMessage, error.details));
        for (ProxyApi api : new ProxyApi[]{registrar.webSettings, registrar.webStorage, registrar.webViewClient, registrar.webViewPoint, registrar.x509Certificate}) {
            // These APIs have no handler here, so the engine replies null, which is expected to
            // become a "channel-error" naming the channel.
            error = (ChannelError) ((Failure) newInstance(api)).exception;
            assertEquals("channel-error", error.code);
            assertEquals("Unable to establish connection on channel: '" + ApiRegistrar.PREFIX + api.name + ".pigeon_newInstance'.", error.errorMessage);
        }
    }
}
