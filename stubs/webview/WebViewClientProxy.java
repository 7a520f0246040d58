// Stand-in for the webview plugin's WebViewClient: it forwards two events through CallbackRunner on the main thread.
package webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.CallbackRunner;

public class WebViewClientProxy extends WebViewClient {
    public final WebViewClientApi api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewClientProxy(WebViewClientApi api) {
        this.api = api;
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        mainHandler.post(new CallbackRunner(this, view, request, 1));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        mainHandler.post(new CallbackRunner(this, view, request, 2));
        // This stub always returns false, so the WebView loads the URL itself; the plugin's client
        // lets Dart choose this value.
        return false;
    }
}
