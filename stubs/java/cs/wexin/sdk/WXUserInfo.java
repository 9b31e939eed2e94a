/* Stand-in for the login SDK's WXUserInfo: the signed-in WeChat user handed to WXLoginCallBack.onWxLoginSuccess. */
package cs.wexin.sdk;

public class WXUserInfo {
    private String access_token;
    private String openId;

    public WXUserInfo(String access_token, String openId) {
        this.access_token = access_token;
        this.openId = openId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenId() {
        return openId;
    }
}
