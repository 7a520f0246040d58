/*
 * Checks that the WebViewClient proxy forwards client-certificate and URL-loading callbacks to
 * Dart over named channels only while the instance manager still knows the proxy. Listeners on a
 * bare Messenger record each message. After the proxy is removed, neither callback reaches the
 * listeners, and each logs a missing-instance error under the ChannelErrors tag.
 */
package com.meltanor.hhhzds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import channel.Messenger;

import java.lang.reflect.Proxy;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import registry.ProxyRegistrar;

import webview.InstanceManager;
import webview.WebViewClientApi;
import webview.WebViewClientProxy;

@RunWith(RobolectricTestRunner.class)
public class WebViewEventsTest {
    /**
     * Each channel name is this prefix plus the callback name; shouldOverrideUrlLoading is sent as
     * requestLoading.
     */
    static final String PIGEON = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";

    /**
     * A minimal certificate request with a fixed host and port and answers that do nothing, enough
     * to pass through the callback.
     */
    static final class CertRequest extends ClientCertRequest {
        public String[] getKeyTypes() { return null; }
        public Principal[] getPrincipals() { return null; }
        public String getHost() { return "example.com"; }
        public int getPort() { return 443; }
        public void proceed(PrivateKey privateKey, X509Certificate[] chain) { }
        public void ignore() { }
        public void cancel() { }
    }

    @Test
    public void eventsGoToDartOnlyWhileTheProxyIsKnown() {
        Messenger messenger = new Messenger();
        InstanceManager instances = new InstanceManager();
        WebViewClientProxy proxy = new WebViewClientProxy(new WebViewClientApi(new ProxyRegistrar(messenger, instances)));
        instances.addInstance(proxy);
        List<Object> received = new ArrayList<>();
        messenger.listen(PIGEON + "onReceivedClientCertRequest", message -> received.add(message));
        messenger.listen(PIGEON + "requestLoading", message -> received.add(message));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        ClientCertRequest cert = new CertRequest();
        // A dynamic proxy whose methods all return null; the test compares only the object's
        // identity.
        WebResourceRequest loading = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (target, method, args) -> null);

        proxy.onReceivedClientCertRequest(webView, cert);
        proxy.shouldOverrideUrlLoading(webView, loading);
        // Idles the main looper so any posted sends reach the listeners before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Each message is a list of the proxy, the WebView and the request, in that order.
        assertEquals(List.of(List.of(proxy, webView, cert), List.of(proxy, webView, loading)), received);

        instances.remove(proxy);
        // Clears earlier logs so that only the two errors from the calls below are counted.
        ShadowLog.clear();
        proxy.onReceivedClientCertRequest(webView, cert);
        proxy.shouldOverrideUrlLoading(webView, loading);
        shadowOf(Looper.getMainLooper()).idle();
        // Still two: nothing new reached the listeners after removal.
        assertEquals(2, received.size());
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("ChannelErrors");
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).msg.startsWith("missing-instance-error: Callback to `WebViewClient.onReceivedClientCertRequest`"));
        assertTrue(errors.get(1).msg.startsWith("missing-instance-error: Callback to `WebViewClient.requestLoading`"));
    }
}
