/* Stand-in for the app's QQ and WeChat sign-in bridge: the sign-in services are not rebuilt here.
 * QQLogin answers onCancel and WXLogin doesn't answer, unless a test hands in the signed-in user
 * through qqUser / wxUser. */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cs.wexin.sdk.QQInfo;
import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.WXLoginCallBack;
import cs.wexin.sdk.WXUserInfo;

public class ThirdPartyLoginUtils {
    private static final String TAG = "ThirdPartyLogin";

    /** The signed-in QQ user; null means no sign-in service, so QQLogin answers onCancel. */
    public static QQInfo qqUser = null;
    /** The signed-in WeChat user; null means no sign-in service, so WXLogin doesn't answer. */
    public static WXUserInfo wxUser = null;

    public static void initSDK(Activity activity) {
        Log.e(TAG, "initSDK: " + activity.getClass().getName());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
    }

    public static void QQLogin(Activity activity, QQLoginCallBack callBack) {
        Log.e(TAG, "QQLogin: " + (qqUser == null ? "没有QQ登录服务" : "access_token=" + qqUser.getAccess_token()));
        if (qqUser != null) {
            callBack.onResponse(qqUser);
        } else {
            callBack.onCancel();
        }
    }

    public static void WXLogin(WXLoginCallBack callBack) {
        Log.e(TAG, "WXLogin: " + (wxUser == null ? "没有微信登录服务" : "access_token=" + wxUser.getAccess_token() + " openid=" + wxUser.getOpenId()));
        if (wxUser != null) {
            callBack.onWxLoginSuccess(wxUser);
        }
    }

    public static void qqLogout(Activity activity) {
        Log.e(TAG, "qqLogout");
        qqUser = null;
    }
}
