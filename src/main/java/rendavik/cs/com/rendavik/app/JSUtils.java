/*
 * Exposes Java methods to the game page's JavaScript through @JavascriptInterface. The page can
 * report registration, role and level events to several advertising and analytics SDKs, store the
 * player name, start QQ or WeChat login, and open other apps. The login callbacks build a server
 * login URL from the obtained access token and the URL-encoded loginUrl given to the constructor,
 * then load it into the same GameWebView. QQLogin sets the shared Constants.LOGIN_TYPE to 1, which
 * switchAccount reads to decide whether to log out of QQ. Device details and the channel id are
 * returned to the page as strings.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cs.wexin.sdk.ConfigUtils;
import cs.wexin.sdk.QQInfo;
import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.WXLoginCallBack;
import cs.wexin.sdk.WXUserInfo;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.DeviceUuidUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.GDTSDKUtil;
import rendavik.cs.com.rendavik.util.GismSDKUtil;
import rendavik.cs.com.rendavik.util.KuaishouSDKUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.TTChannelUtils;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {
    private GameWebView mWebview;
    private String loginUrl;
    private String TAG = "h5_js";


    public JSUtils(Activity activity, GameWebView webview, String url) {
        super();
        mActivity = activity;
        loginUrl = url;
        mWebview = webview;
    }


    /**
     * Assigned in the constructor above; used as the Context for SDK calls, preferences, intents
     * and toasts.
     */
    private Activity mActivity;

    /**
     * 头条智能营销注册
     */
    @JavascriptInterface
    public void todayCollectRegister() {
        // One page call fans out to five SDK register hooks; Toutiao and Gism both receive
        // "mobile" as their argument.
        Log.e(TAG, "todayCollectRegister ==头条注册");
        ToutiaoSDKUtils.collectToutiaoRegister("mobile");//头条广告注册事件
        BaiduDataUtils.onBaiduSdkRegister();//百度注册SDK
        GDTSDKUtil.logRegister(mActivity);//腾讯广点书SDK注册
        KuaishouSDKUtil.logRegister();//快手注册SDK
        GismSDKUtil.logRegister("mobile");//收集gism广发注册事件
    }

    /**
     * @param json 头条行为数据上传
     */
    @JavascriptInterface
    public void submitUserInfo(String json) {//头条
        Log.e(TAG, "js submitUserInfo 玩家角色信息：" + json);
        // Null or empty input is ignored. Text that is not a JSON object ends in the JSONException
        // handler, so nothing is reported.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.length() > 0) {
                    // The three checks compare the same "event" value, so at most one matches;
                    // "enter_role" is only logged.
                    if (jsonObject.has("event") && jsonObject.getString("event").equals("enter_role")) {
                        Log.e(TAG, "js submitUserInfo type：" + jsonObject.getString("event"));
                    }
                    if (jsonObject.has("event") && jsonObject.getString("event").equals("create_role")) {
                        BaiduDataUtils.onBaiduSdkCreateRole();
                        // A missing "name" sends an empty string to Kuaishou.
                        String name = "";
                        if (jsonObject.has("name")) {
                            name = jsonObject.getString("name");
                        }
                        KuaishouSDKUtil.logCreateRole(name);//创建角色
                        GismSDKUtil.logCreateRole();//创建角色
                        Log.e(TAG, "js submitUserInfo type：" + jsonObject.getString("event"));
                    }
                    if (jsonObject.has("event") && jsonObject.getString("event").equals("level_role")) {
                        BaiduDataUtils.onBaiduSdkUpGrade();
                        // Defaults to "0" when absent and is parsed with Integer.parseInt.
                        // {"event":"level_role","level":"12"} sends 12 to both SDKs, so the value
                        // must be a plain decimal integer string.
                        String level = "0";
                        if (jsonObject.has("level")) {
                            level = jsonObject.getString("level");
                        }
                        KuaishouSDKUtil.logLevelUp(Integer.parseInt(level));//等级提升
                        GismSDKUtil.logLevelUp(Integer.parseInt(level));//玩家升级
                        Log.e(TAG, "js submitUserInfo type：" + jsonObject.getString("event"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param roleName 用户角色名称
     */
    @JavascriptInterface
    public void CollectUserRoleInfo(String roleName) {
        Log.e(TAG, "用户角色名称：" + roleName);
        // Writes the same "tt_username" key as todayCollectUserName, so whichever call ran last is
        // the stored value.
        SharedPreferenceUtil.savePreference(mActivity, "tt_username", roleName);// 保存登录用户ID
        ToutiaoSDKUtils.setUserUniqueID(roleName);//头条更新登录唯一id
    }

    /**
     * @param username 保留角色名称，头条抖音接入
     */
    @JavascriptInterface
    public void todayCollectUserName(String username) {
        Log.e(TAG, "用户角色名称2 tt_username：" + username);
        SharedPreferenceUtil.savePreference(mActivity, "tt_username", username);// 保存登录用户ID
        ToutiaoSDKUtils.setUserUniqueID(username);//头条更新登录唯一id

        // Also records the name as last_login_username in the separate "cs_login_new" preferences;
        // apply writes it asynchronously.
        SharedPreferences preferences = mActivity.getSharedPreferences("cs_login_new",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_login_username", username);//记录最后一次的登录用户名
        editor.apply();
    }

    @JavascriptInterface
    public void QQLogin() {//H5 QQ登录地址
        // Set before login starts, so switchAccount treats the session as QQ even if no callback
        // arrives.
        Constants.LOGIN_TYPE = 1;//qq游戏登录
        Log.e(TAG, "qq登录");
        ThirdPartyLoginUtils.QQLogin(mActivity, new QQLoginCallBack() {
            @Override
            public void onResponse(QQInfo qqInfo) {
                Constants.LOGIN_TYPE = 1;//qq游戏登录
                try {
                    // The forward value is loginUrl encoded as UTF-8 (for example "&" becomes
                    // "%26"), so it stays a single query value for the server. Any failure,
                    // including loading the config, is only printed.
                    String oauthUrl = "http://wvw.gamesite.example/api/qq.php?_qq_action=login&access_token=" + qqInfo.getAccess_token() + "&appid=" + ConfigUtils.loadProConfig(mActivity).getQQAppId() + "&_9377_forward=" + URLEncoder.encode(loginUrl, "utf-8");
                    mWebview.loadUrl(oauthUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only logs; the page gets no notice.
                Log.e("tag", "登录失败");
            }
        });

    }

    @JavascriptInterface
    public void WXLogin() {//H5 微信登录
        Log.e(TAG, "微信登录");
        // Unlike QQLogin, this leaves Constants.LOGIN_TYPE unchanged, and only a success callback
        // is supplied.
        ThirdPartyLoginUtils.WXLogin(new WXLoginCallBack() {
            @Override
            public void onWxLoginSuccess(WXUserInfo wxUserInfo) {
                try {
                    String loginUrls = "http://wvw.gamesite.example/api/wx_login.php?_wx_action=login&access_token=" + wxUserInfo.getAccess_token() + "&openid=" + wxUserInfo.getOpenId() + "&appid=" + ConfigUtils.loadProConfig(mActivity).getWXAppId() +
                            "&scope=snsapi_userinfo&mini=0&_9377_forward=" + URLEncoder.encode(loginUrl, "utf-8");
                    mWebview.loadUrl(loginUrls);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @JavascriptInterface
    public void switchAccount() {//切换账号
        Log.e(TAG, "切换 switchAccount");
        // Logs out only when LOGIN_TYPE is 1; for any other value the call does nothing.
        if (Constants.LOGIN_TYPE == 1) {
            ThirdPartyLoginUtils.qqLogout(mActivity);
        }
    }

    @JavascriptInterface
    public String getAndroidInfo() {//获取手机信息
        Log.e(TAG, " getAndroidInfo");
        // Returned to JavaScript as a JSON string. If a put throws, the keys added before it are
        // still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IMEI", DevicesUtil.getIMEI(mActivity));
            jsonObject.put("uuid", DeviceUuidUtil.getInstance(mActivity).getDeviceUuid());
            jsonObject.put("macAdress", DevicesUtil.getMac(mActivity));
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void jumpBrowser(String packageUrl, String downloadUrl) {//拉起app
        Log.e(TAG, " jumpBrowser urlScheme:" + packageUrl + "  downloadUrl:" + downloadUrl);
        PackageManager packageManager = mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
        // Flag 0 asks for every activity that can view the scheme URL. An empty list means no app
        // handles it, so downloadUrl goes to CSDownloadGame instead.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            //未安装
            new CSDownloadGame(mActivity).getGameUrl(downloadUrl);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);

        }
    }

    @JavascriptInterface
    public void jumpBrowser(String urlScheme) {
        Log.e(TAG, " jumpBrowser url:" + urlScheme);
        // This single-argument overload has no installed-app check; a missing handler makes
        // startActivity throw, and the exception is only printed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlScheme));
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpQQ(String qq) {
        Log.e(TAG, " jumpQQ qq:" + qq);
        try {
            // qq is inserted unencoded as the uin value. When no app handles the mqqwpa scheme,
            // startActivity throws and the toast is shown instead.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1")));
        } catch (Exception e) {
            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
        }
    }


    @JavascriptInterface
    public void jumpQQGroup(String group) {
        Log.e(TAG, " jumpQQGroup 调用QQ群：" + group);
        // A null or empty key shows a toast and returns before any network request.
        String game_key = ChannelUtil.loadGameConfig(mActivity);//根据渠道配置文件获取游戏key
        if (game_key == null || game_key.equals("")) {
            //提示初始化
            Toast.makeText(mActivity, "尚未初始化", Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("game", game_key);
        // The game key is sent both in the query string and in the POST body map.
        final String url = "https://wvw.gamesite-cn.example/api/qq_group.php?game=" + game_key;
        CSHttpRequestAsyTask.newInstance().doPost(url, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String res) {
                try {
                    Log.e("tag", "qq群返回：" + res);
                    // An empty response means the game has no QQ group. Otherwise the response
                    // text becomes the final, already percent-encoded value inside the QR link
                    // wrapped by the mqqopensdkapi scheme.
                    if (TextUtils.isEmpty(res)) {
                        //群暂未创建
                        CommonUtil.showMessage(mActivity, "游戏暂未创建QQ群");
                    } else {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + res));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            // 未安装手Q或安装的版本不支持
                            Toast.makeText(mActivity, "未安装手Q或安装的版本不支持", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // An interrupted request is only logged.
                Log.e("tag", "请求中断");
            }
        });


    }

    /**
     * 获取主页渠道标识
     */
    @JavascriptInterface
    public String getH5ApkChannel() {
        // Returned to the page unchanged.
        String channel = TTChannelUtils.getChannelId(mActivity);
        Log.e(TAG, " 主界面 getH5ApkChannel " + channel);
        return channel;
    }


}
