/*
 * Runs one of three jobs chosen by kind. Kind 0 loads a package's icon, converts it to bytes
 * through the SharedChannel and completes a PendingResult on the UI thread. Kind 1 forwards a
 * client-certificate request, and any other kind forwards a request-loading event. Each forwarded
 * event is sent over a named message channel, with the proxy, WebView and request as arguments.
 * This happens only while the proxy is still registered in the registrar's instance manager;
 * otherwise a missing-instance error is reported.
 */
package app.bridge;

import android.content.pm.PackageManager;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import callbacks.ReplyCallback;

import channel.Codec;

import com.meltanor.hhhzds.MainActivity;

import core.SharedChannel;

import kotlin.collections.CollectionsKt;

import plugins.ReplyListener;

import registry.ProxyRegistrar;

import results.PendingResult;

import support.ChannelErrors;
import support.ResultTask;

import webview.WebViewClientApi;
import webview.WebViewClientProxy;

public final class CallbackRunner implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object view;
    public final Object callback;

    /**
     * kind is the last constructor argument even though it is the first field. What owner, view
     * and callback must hold depends on kind.
     */
    public CallbackRunner(Object owner, Object view, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SharedChannel iconSource = (SharedChannel) this.owner;
                String packageName = (String) this.view;
                PendingResult pendingResult = (PendingResult) this.callback;
                try {
                    // Every outcome is posted with runOnUiThread, so the PendingResult is
                    // completed on the UI thread whichever thread runs this task.
                    byte[] iconBytes = iconSource.drawableToBytes(((MainActivity) iconSource.host).getPackageManager().getApplicationIcon(packageName));
                    ((MainActivity) iconSource.host).runOnUiThread(new ResultTask(3, pendingResult, iconBytes));
                    return;
                } catch (PackageManager.NameNotFoundException notFound) {
                    ((MainActivity) iconSource.host).runOnUiThread(new ResultTask(2, pendingResult, null));
                    return;
                } catch (Exception e) {
                    ((MainActivity) iconSource.host).runOnUiThread(new ReadErrorReporter(pendingResult, e, 1));
                    return;
                }
            case 1:
                ReplyCallback certReply = new ReplyCallback(4);
                WebViewClientProxy certProxy = (WebViewClientProxy) this.owner;
                WebViewClientApi certApi = certProxy.api;
                WebView webView = (WebView) this.view;
                ClientCertRequest clientCertRequest = (ClientCertRequest) this.callback;
                ProxyRegistrar certRegistrar = certApi.registrar;
                // The event is sent only while the proxy is registered. Otherwise the error is
                // reported and the method returns without throwing.
                if (certRegistrar.instanceManager.containsInstance(certProxy)) {
                    Codec certCodec = certRegistrar.codec();
                    // A fresh SharedChannel is built for each event. The argument list order is
                    // proxy, WebView, then request, and the reply goes to ReplyListener kind 28.
                    new SharedChannel(certRegistrar.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", certCodec, null).send(CollectionsKt.listOf(certProxy, webView, clientCertRequest), new ReplyListener(28, certReply));
                } else {
                    ChannelErrors.report("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "");
                }
                return;
            default:
                ReplyCallback loadingReply = new ReplyCallback(4);
                WebViewClientProxy loadingProxy = (WebViewClientProxy) this.owner;
                WebViewClientApi loadingApi = loadingProxy.api;
                WebView loadingWebView = (WebView) this.view;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.callback;
                ProxyRegistrar loadingRegistrar = loadingApi.registrar;
                if (loadingRegistrar.instanceManager.containsInstance(loadingProxy)) {
                    Codec loadingCodec = loadingRegistrar.codec();
                    // Mirrors the kind 1 branch, with a different channel name and ReplyListener
                    // kind 29.
                    new SharedChannel(loadingRegistrar.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", loadingCodec, null).send(CollectionsKt.listOf(loadingProxy, loadingWebView, webResourceRequest), new ReplyListener(29, loadingReply));
                } else {
                    ChannelErrors.report("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "");
                }
                return;
        }
    }
}
