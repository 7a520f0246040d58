/*
 * Answers method calls arriving from a channel on behalf of MainActivity. Each call is completed
 * through the PendingResult exactly once, with success, error or notImplemented. The analytics
 * preparation call requires a stored privacy-consent flag and registers the SDK plugin only once.
 * The two URL calls trim their url argument and report false on an empty value instead of failing.
 * A null method name, or any name not handled, ends in notImplemented.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import channel.CallHandler;
import channel.CallResult;
import channel.ChannelCall;

import com.umeng.umeng_common_sdk.UmengCommonSdkPlugin;
import com.meltanor.hhhzds.MainActivity;

import plugins.PluginHost;

import kotlin.text.StringsKt;

import results.PendingResult;

public final class MethodCallHandler implements CallHandler {
    public final MainActivity activity;
    public final PluginHost pluginHost;

    public MethodCallHandler(MainActivity mainActivity, PluginHost pluginHost) {
        this.activity = mainActivity;
        this.pluginHost = pluginHost;
    }

    @Override
    public final void onMethodCall(ChannelCall call, CallResult result) {
        MainActivity mainActivity = this.activity;
        String method = call.method;
        if (method != null) {
            // The switch matches String.hashCode first, then confirms with equals. A different
            // name that shares a hash breaks out and falls through to notImplemented.
            switch (method.hashCode()) {
                case -1733503929:
                    if (method.equals("prepareUmengAnalyticsInitialization")) {
                        // The consent key is read from the shared-preferences file
                        // FlutterSharedPreferences under its flutter.-prefixed name. An absent key
                        // counts as false, which gives the privacy_not_agreed error.
                        if (!mainActivity.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getBoolean("flutter.privacy_consent_agreed", false)) {
                            ((PendingResult) result).error("privacy_not_agreed", "Privacy consent is required before initializing Umeng.", null);
                            return;
                        }
                        // umengPluginRegistered makes sure the plugin is registered only once,
                        // however many times this method is called.
                        if (!mainActivity.umengPluginRegistered) {
                            MainActivity.sendReply(this.pluginHost, new UmengCommonSdkPlugin());
                            mainActivity.umengPluginRegistered = true;
                        }
                        // Unlike the plugin registration, UmengSetup.prepare runs on every call
                        // that passes the consent check.
                        UmengSetup.prepare(mainActivity);
                        ((PendingResult) result).success(null);
                        return;
                    }
                    break;
                case 468750188:
                    if (method.equals("getAppBuildNumber")) {
                        ((PendingResult) result).success("101");
                        return;
                    }
                    break;
                case 785863573:
                    if (method.equals("downloadUpdatePackage")) {
                        String downloadUrl = (String) call.argument("url");
                        if (downloadUrl != null) {
                            // Trimming comes first, so an argument of "  " becomes "" and is
                            // answered with false at the length check.
                            downloadUrl = StringsKt.trim(downloadUrl).toString();
                        }
                        if (downloadUrl == null) {
                            downloadUrl = "";
                        }
                        if (downloadUrl.length() == 0) {
                            ((PendingResult) result).success(Boolean.FALSE);
                            return;
                        }
                        try {
                            ((PendingResult) result).success(mainActivity.startDownload(downloadUrl));
                            return;
                        } catch (Exception e) {
                            ((PendingResult) result).error("download_update_failed", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case 1306583290:
                    if (method.equals("openExternalUrl")) {
                        String externalUrl = (String) call.argument("url");
                        if (externalUrl != null) {
                            externalUrl = StringsKt.trim(externalUrl).toString();
                        }
                        if (externalUrl == null) {
                            externalUrl = "";
                        }
                        if (externalUrl.length() == 0) {
                            ((PendingResult) result).success(Boolean.FALSE);
                            return;
                        }
                        try {
                            // startActivity throws if no app can handle the URI. The catch then
                            // reports false, so true means only that the launch was requested.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                            mainActivity.startActivity(intent);
                            ((PendingResult) result).success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            ((PendingResult) result).success(Boolean.FALSE);
                            return;
                        }
                    }
                    break;
            }
        }
        ((PendingResult) result).notImplemented();
    }
}
