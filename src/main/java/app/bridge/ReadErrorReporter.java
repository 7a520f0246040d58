/*
 * Fails a PendingResult with an error code chosen by kind. The message is the exception's own, or
 * a fixed fallback text when that is null, and no error details are passed.
 */
package app.bridge;

import results.PendingResult;

/** Switch 0 = app-list failure, anything else = icon failure. */
public final class ReadErrorReporter implements Runnable {
    public final int kind;
    public final PendingResult result;
    public final Exception error;

    public ReadErrorReporter(PendingResult result, Exception error, int kind) {
        this.kind = kind;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Exception exception = this.error;
                PendingResult appsResult = this.result;
                String message = exception.getMessage();
                // getMessage may return null for exceptions built without a message. The fallback
                // keeps the reported message non-null.
                if (message == null) {
                    message = "读取应用列表失败";
                }
                appsResult.error("read_apps_failed", message, null);
                return;
            default:
                Exception iconException = this.error;
                PendingResult iconResult = this.result;
                String iconMessage = iconException.getMessage();
                if (iconMessage == null) {
                    iconMessage = "读取应用图标失败";
                }
                // The icon branch differs from the app-list branch only in its error code and
                // fallback text.
                iconResult.error("read_icon_failed", iconMessage, null);
                return;
        }
    }
}
