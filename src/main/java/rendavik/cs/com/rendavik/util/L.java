/*
 * Logging gate: e and d pass the message to android.util.Log only while the static isDebug flag is
 * true, and drop it otherwise.
 */
package rendavik.cs.com.rendavik.util;

import android.util.Log;

/**
 * 日志工具，仅在 isDebug 打开时输出（服务器 debug 开关打开后置为 true）
 */
public class L {

    public static boolean isDebug = false;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
