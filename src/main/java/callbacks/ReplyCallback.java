package callbacks;

import functions.UnaryFunction;

import results.PendingResult;

import values.Done;

/**
 * Kind 4 is the WebView reply callback, whose apply ignores the reply. Made with a PendingResult it is
 * the permission callback, which hands its answer on to that result.
 */
public final class ReplyCallback implements UnaryFunction {
    public final int kind;
    public final PendingResult result;

    public ReplyCallback(int kind) {
        this.kind = kind;
        this.result = null;
    }

    public ReplyCallback(PendingResult result) {
        this.kind = 0;
        this.result = result;
    }

    @Override
    public final Object apply(Object reply) {
        return Done.INSTANCE;
    }

    public final void onResult(Object value) {
        this.result.success(value);
    }

    public final void error(String code, String message, Object details) {
        this.result.error(code, message, details);
    }
}
