// Stand-in for the Umeng SDK's configuration: preInit keeps the context it was given.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static Context preInitContext;

    public static void preInit(Context context, String appKey, String channel) {
        preInitContext = context;
    }
}
