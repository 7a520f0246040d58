/*
 * Posts a refresh of the activity's task title. Every kind runs the same applyTaskTitle call, so
 * the kind value does not change the behaviour.
 */
package app.bridge;

import com.meltanor.hhhzds.MainActivity;

public final class MainActivityRefresher implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityRefresher(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // All three branches are identical. Adding behaviour for one kind means changing only that
        // branch.
        switch (this.kind) {
            case 0:
                mainActivity.applyTaskTitle();
                return;
            case 1:
                mainActivity.applyTaskTitle();
                return;
            default:
                mainActivity.applyTaskTitle();
                return;
        }
    }
}
