// Stand-in for the webview plugin's reply handler: hands Dart's reply on to the callback.
package plugins;

import functions.UnaryFunction;

public final class ReplyListener implements UnaryFunction {
    public final int kind;
    public final UnaryFunction callback;

    public ReplyListener(int kind, UnaryFunction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public Object apply(Object reply) {
        return callback.apply(reply);
    }
}
