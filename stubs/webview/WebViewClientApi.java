// Stand-in for the webview plugin's WebViewClient API: the registrar its callbacks go through.
package webview;

import registry.ProxyRegistrar;

public final class WebViewClientApi {
    public final ProxyRegistrar registrar;

    public WebViewClientApi(ProxyRegistrar registrar) {
        this.registrar = registrar;
    }
}
