// Stand-in for the com.thirdparty.core bootstrap that FApplication calls last among its SDK
// set-ups. Its SDKs do not exist here, so init only remembers the application it was given.
package com.thirdparty.core;

import android.app.Application;

public class ThirdPartyInit {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
