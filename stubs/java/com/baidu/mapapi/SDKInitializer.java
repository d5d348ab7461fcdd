// Stand-in for the Baidu map SDK's initializer: there is no map engine or key check here, it only
// keeps the application context that the map stand-ins run in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
