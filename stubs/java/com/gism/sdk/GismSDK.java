/* Stand-in for the GISM (UC / Alibaba ad attribution) SDK: no ad server here; it logs what it is given and answers getOaid with "" since there is no device id here. */
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.callback.onOaidGetCallback;

public class GismSDK {
    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void onLaunchApp() {
        Log.i(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        Log.i(TAG, "onExitApp");
    }

    public static void onEvent(GismEvent event) {
        Log.i(TAG, "onEvent " + event);
    }

    public static void getOaid(onOaidGetCallback callback) {
        Log.i(TAG, "getOaid -> \"\"");
        callback.onOaidGet("");
    }
}
