/* Stand-in for the Ocean Engine (Toutiao) conversion SDK's ConvertReportHelper: no ad server here; each report is only logged with its arguments. */
package com.bytedance.ads.convert.event;

import android.util.Log;

import org.json.JSONObject;

public class ConvertReportHelper {
    private static final String TAG = "BDConvert";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 event=" + event + " params=" + params);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "onEventRegister method=" + method + " isSuccess=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "onEventPurchase contentType=" + contentType + " contentName=" + contentName
                + " contentId=" + contentId + " contentNumber=" + contentNumber
                + " paymentChannel=" + paymentChannel + " currency=" + currency
                + " isSuccess=" + isSuccess + " currencyAmount=" + currencyAmount);
    }
}
