package support;

import results.PendingResult;

/** Kind 2: answers the result with null on the thread that runs it. */
public final class NullResultTask implements Runnable {
    public final int kind;
    public final PendingResult result;

    public NullResultTask(int kind, PendingResult result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public final void run() {
        this.result.success(null);
    }
}
