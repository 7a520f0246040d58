package app.bridge;

import com.meltanor.hhhzds.MainActivity;
import com.umeng.commonsdk.UMConfigure;

/** Pre-initialises the Umeng SDK with the application context. */
public final class UmengSetup {
    public static void prepare(MainActivity activity) {
        UMConfigure.preInit(activity.getApplicationContext(), null, null);
    }
}
