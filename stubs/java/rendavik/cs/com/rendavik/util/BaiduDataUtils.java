/* Stand-in for the app's bridge to the Baidu ad-conversion SDK (the SDK itself is never named in this code): no ad server here; each call is only logged with its arguments. */
package rendavik.cs.com.rendavik.util;

import android.util.Log;

public class BaiduDataUtils {
    private static final String TAG = "BaiduSDK";

    public static void setPrivacyStatus() {
        Log.i(TAG, "setPrivacyStatus");
    }

    public static void setOaid(String oaid) {
        Log.i(TAG, "setOaid " + oaid);
    }

    public static void onBaiduSdkLogin() {
        Log.i(TAG, "onBaiduSdkLogin");
    }

    public static void onBaiduSdkRegister() {
        Log.i(TAG, "onBaiduSdkRegister");
    }

    public static void onBaiduSdkCreateRole() {
        Log.i(TAG, "onBaiduSdkCreateRole");
    }

    public static void onBaiduSdkUpGrade() {
        Log.i(TAG, "onBaiduSdkUpGrade");
    }

    public static void onBaiduSdkPay(String payMoney) {
        Log.i(TAG, "onBaiduSdkPay " + payMoney);
    }
}
