/* Stand-in for the app's bridge to Tencent's GDT ad-conversion SDK (the SDK itself is never named in this code): no ad server here; each call is only logged with its arguments. */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GDTSDKUtil {
    private static final String TAG = "GDTSDK";

    public static void init(Context context, String channelId) {
        Log.i(TAG, "init context=" + context + " channelId=" + channelId);
    }

    public static void logStartApp(Activity activity) {
        Log.i(TAG, "logStartApp activity=" + activity);
    }

    public static void logRegister(Activity activity) {
        Log.i(TAG, "logRegister activity=" + activity);
    }

    public static void pay(String payMoney, String productName) {
        Log.i(TAG, "pay payMoney=" + payMoney + " productName=" + productName);
    }
}
