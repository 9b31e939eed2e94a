/* Stand-in for the Kuaishou (Kwai) monitor SDK's TurboHelper channel reader: no channel is written into this build, so getChannel answers null. */
package com.kwai.monitor.payload;

import android.content.Context;
import android.util.Log;

public class TurboHelper {

    public static String getChannel(Context context) {
        Log.i("TurboHelper", "getChannel context=" + context + " -> null");
        return null;
    }
}
