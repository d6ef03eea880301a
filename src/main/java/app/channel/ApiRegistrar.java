/*
 * Wires the proxy-API objects to one FlutterEngine. The constructor builds a ProxyApi for each
 * type, each with its own reply kind, and all of them share this registrar's InstanceManager and
 * engine. Only the WebStorage instance channel and the WebViewClient default-constructor channel
 * get host-side handlers here.
 */
package app.channel;

import io.flutter.embedding.engine.FlutterEngine;

public class ApiRegistrar {
    /**
     * Channel names are this prefix, then the type name, then the call, as in
     * WebView.pigeon_newInstance.
     */
    public static final String PREFIX = "dev.flutter.pigeon.webview_flutter_android.";

    public final InstanceManager instanceManager = new InstanceManager();
    public final FlutterEngine engine;
    public final ProxyApi webSettings;
    public final WebStorageApi webStorage;
    public final ProxyApi webView;
    public final ProxyApi webViewClient;
    public final ProxyApi webViewPoint;
    public final ProxyApi x509Certificate;

    public ApiRegistrar(FlutterEngine engine) {
        this.engine = engine;
        webSettings = new ProxyApi(this, "WebSettings", 0);
        webStorage = new WebStorageApi(this);
        webView = new ProxyApi(this, "WebView", 3);
        webViewClient = new ProxyApi(this, "WebViewClient", 4);
        webViewPoint = new ProxyApi(this, "WebViewPoint", 6);
        x509Certificate = new ProxyApi(this, "X509Certificate", 7);
        engine.setHandler(PREFIX + "WebStorage.instance", new ChannelDispatcher(2, webStorage));
        engine.setHandler(PREFIX + "WebViewClient.pigeon_defaultConstructor", new ChannelDispatcher(5, webViewClient));
    }
}
