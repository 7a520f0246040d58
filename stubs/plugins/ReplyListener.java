// Stand-in for the webview plugin's reply handler: hands Dart's reply on to the callback.
package plugins;

import kotlin.jvm.functions.Function1;

public final class ReplyListener implements Function1 {
    public final int kind;
    public final Function1 callback;

    public ReplyListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object reply) {
        return callback.invoke(reply);
    }
}
