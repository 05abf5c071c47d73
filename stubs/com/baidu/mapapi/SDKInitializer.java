// Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context it was given.
// The map stand-in needs no key or native library, so nothing else happens.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
