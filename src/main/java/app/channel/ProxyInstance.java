/*
 * A WebViewClient that keeps the ProxyApi it belongs to.
 */
package app.channel;

import android.webkit.WebViewClient;

public class ProxyInstance extends WebViewClient {
    public final ProxyApi api;

    public ProxyInstance(ProxyApi api) {
        this.api = api;
    }
}
