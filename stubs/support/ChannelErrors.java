// Stand-in for the webview plugin's error reporting: it logs the error.
package support;

import android.util.Log;

public final class ChannelErrors {
    public static void report(String code, String message, String details) {
        Log.e("ChannelErrors", code + ": " + message + " " + details);
    }
}
