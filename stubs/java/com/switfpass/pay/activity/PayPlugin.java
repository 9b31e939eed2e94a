/* Stand-in for the SwiftPass SDK's PayPlugin: no payment happens; it keeps the last request for tests. */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    /**
     * The request of the latest unifiedH5Pay call.
     */
    public static RequestMsg lastRequest;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
        Log.e("SwiftPass", "unifiedH5Pay " + msg);
    }
}
