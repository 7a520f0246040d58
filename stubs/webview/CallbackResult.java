// Stand-in for the webview plugin's callback result: the value handed to a callback.
package webview;

public final class CallbackResult {
    public final Object value;

    public CallbackResult(Object value) {
        this.value = value;
    }
}
