/*
 * Two activity helpers: a check for an installed package and a long toast.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class CommonUtil {

    /**
     * 是否安装了微信
     */
    public static boolean isWxInstall(Activity activity) {
        try {
            // A successful lookup means installed; only NameNotFoundException is read as not
            // installed, and other exceptions propagate.
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 提示信息
     */
    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
