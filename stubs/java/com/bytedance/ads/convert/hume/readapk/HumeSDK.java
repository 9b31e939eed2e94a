/* Stand-in for the Ocean Engine (Toutiao) HumeSDK channel reader: no channel is written into this build, so getChannel answers null. */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    public static String getChannel(Context context) {
        Log.i("HumeSDK", "getChannel context=" + context + " -> null");
        return null;
    }
}
