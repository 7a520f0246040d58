package support;

import results.PendingResult;

/** Answers the result with the value on the thread that runs it. */
public final class ResultTask implements Runnable {
    public final int kind;
    public final PendingResult result;
    public final Object value;

    public ResultTask(int kind, PendingResult result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public final void run() {
        this.result.success(this.value);
    }
}
