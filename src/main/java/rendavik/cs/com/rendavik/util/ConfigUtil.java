/*
 * Reads this app's own manifest data through PackageManager; each method catches only
 * NameNotFoundException and then falls back to false, an empty string or 0.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConfigUtil {

    /**
     * 读取 Manifest 中 boolean 类型的 meta-data，没有时为 false
     */
    public static boolean getMetaDateKV(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An app with no meta-data at all has a null bundle, so this guards the getBoolean
            // call.
            if (ai.metaData == null) {
                return false;
            }
            // Bundle returns the false default both for a missing key and for a value that is not
            // a boolean.
            return ai.metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
