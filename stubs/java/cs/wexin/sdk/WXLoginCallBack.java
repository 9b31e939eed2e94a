/* Stand-in for the login SDK's WXLoginCallBack: the answer to a WeChat sign-in. */
package cs.wexin.sdk;

public interface WXLoginCallBack {
    void onWxLoginSuccess(WXUserInfo wxUserInfo);
}
