// Stand-in for UMeng's UMConfigure (com.umeng.umsdk:common, not served by Maven Central): the
// statistics SDK set-up; there is no statistics server, so it only records that it ran.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
