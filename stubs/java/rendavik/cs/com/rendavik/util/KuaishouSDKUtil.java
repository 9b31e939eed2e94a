/* Stand-in for the app's bridge to the Kuaishou ad-conversion SDK (the SDK itself is never named in this code): no ad server here; each call is only logged with its arguments. */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class KuaishouSDKUtil {
    private static final String TAG = "KuaishouSDK";

    public static void init(Context context, String channelId) {
        Log.i(TAG, "init context=" + context + " channelId=" + channelId);
    }

    public static void logAppActive() {
        Log.i(TAG, "logAppActive");
    }

    public static void kuaishouOnResume(Activity activity) {
        Log.i(TAG, "kuaishouOnResume activity=" + activity);
    }

    public static void kuaishouOnPause(Activity activity) {
        Log.i(TAG, "kuaishouOnPause activity=" + activity);
    }

    public static void logRegister() {
        Log.i(TAG, "logRegister");
    }

    public static void logCreateRole(String roleName) {
        Log.i(TAG, "logCreateRole " + roleName);
    }

    public static void logLevelUp(int level) {
        Log.i(TAG, "logLevelUp " + level);
    }

    public static void logPay(String payMoney) {
        Log.i(TAG, "logPay " + payMoney);
    }
}
