/* Stand-in for the login SDK's QQInfo: the signed-in QQ user handed to QQLoginCallBack.onResponse. */
package cs.wexin.sdk;

public class QQInfo {
    private String access_token;

    public QQInfo(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
