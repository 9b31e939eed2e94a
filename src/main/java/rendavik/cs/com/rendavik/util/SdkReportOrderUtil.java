/*
 * Keeps a private preferences file whose keys are reported order ids and whose long values are
 * save times in milliseconds: saveOrderId records an id, checkOrderId tests for it, and
 * clearExpireOrder prunes old entries. Every write uses commit, so it is on disk before the call
 * returns.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 已上报订单记录（媒体SDK去重）：订单id -> 保存时间(ms)，保存在自己的配置文件中并同步写入
 */
public class SdkReportOrderUtil {
    private static final String PREFS_FILE = "cs_sdk_report_order";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the trailing L makes the product a long.
     */
    private static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 保存已上报的订单id及当前时间
     */
    public static void saveOrderId(Context context, String orderId) {
        // Saving an id again overwrites its time, which restarts its seven days.
        getPrefs(context).edit().putLong(orderId, System.currentTimeMillis()).commit();
    }

    /**
     * 订单id是否已上报
     */
    public static boolean checkOrderId(Context context, String orderId) {
        // Presence alone counts: an entry older than seven days still reads as reported until
        // clearExpireOrder removes it.
        return getPrefs(context).contains(orderId);
    }

    /**
     * 删除保存超过7天的订单id
     */
    public static void clearExpireOrder(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object time = entry.getValue();
            // Only Long values are aged; e.g. an id saved eight days ago gives 691,200,000 >
            // 604,800,000 and is removed.
            if (time instanceof Long && now - (Long) time > EXPIRE_MILLIS) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}
