/*
 * The ProxyApi for WebStorage, fixed to reply kind 1.
 */
package app.channel;

public class WebStorageApi extends ProxyApi {
    public WebStorageApi(ApiRegistrar registrar) {
        super(registrar, "WebStorage", 1);
    }
}
