package callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import results.PendingResult;

/**
 * Kind 4 is the WebView reply callback, whose invoke ignores the reply. Made with a PendingResult it is
 * the permission callback, which hands its answer on to that result.
 */
public final class ReplyCallback implements Function1 {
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
    public final Object invoke(Object reply) {
        return Unit.INSTANCE;
    }

    public final void onResult(Object value) {
        this.result.success(value);
    }

    public final void error(String code, String message, Object details) {
        this.result.error(code, message, details);
    }
}
