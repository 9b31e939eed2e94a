/*
 * Fetches the game's launch settings from the server and turns them into a loaded, bridged web
 * page. startLogin posts a request while a progress dialog shows. In the callback, an empty reply
 * or any exception shows the welcome image and a toast. A "[]" reply reloads the login URL saved
 * by an earlier run. Otherwise the JSON is parsed, appId and the new login URL are saved,
 * JavaScript bridges and a WebViewClient are installed, and the URL is loaded. The singleton keeps
 * the dialog and appId between the request and its callback.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.cs.csgamesdk.util.OaIdUtils;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.app.CSContact;
import rendavik.cs.com.rendavik.app.CSDownloadGame;
import rendavik.cs.com.rendavik.app.CSQQPay;
import rendavik.cs.com.rendavik.app.CopyCard;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared through getIntance, so the dialog and appId set by one startLogin call stay on the same
 * object its callback uses.
 */
public class LoginUtils {
    private static  final  String TAG = LoginUtils.class.getSimpleName();


    private static  LoginUtils loginUtils =null;
    /**
     * Empty array used only as the lock object in getIntance.
     */
    private static final Object[] objects = new Object[0];
    /**
     * Set when startLogin posts its request; dismissed first thing in onResponse, or in onCancel.
     */
    private Dialog progressDialog;
    /**
     * Taken from the response's ext3 field and also saved under the "appId" preference.
     */
    private String appId;
    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static LoginUtils getIntance() {

        if(loginUtils==null){
            synchronized (objects){
                loginUtils = new LoginUtils();
            }
        }
        return  loginUtils;
    }


    /**
     * iv_welcome is shown and contentWebView hidden on every failure path, and the reverse on
     * success. Empty device_imei and referer become placeholder text in the login URL (see
     * paramIsEmpty).
     */
    public void startLogin(final   Activity context, final ImageView iv_welcome , final GameWebView contentWebView,String device_imei,String referer){
        Log.e("tag","版本号："+ DevicesUtil.getVersionCode(context));

        // POST body: "name" and "postfix" depend on Constants.ISH5PAGESDK, and "map[title]"
        // carries the URL-encoded package name.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("do","filter_data");
        try {
            if (!Constants.ISH5PAGESDK) {
                map.put("name","游戏启动HA4");
                map.put("postfix","aclick4");

            } else {
                // This name is passed already percent-encoded, while the other branch passes its
                // name as plain text.
                map.put("name","%E6%B8%B8%E6%88%8F%E5%90%AF%E5%8A%A8HA2");
                map.put("postfix","aclick2");
            }
            // If encoding throws, map[title] is left out and the request is still sent.
            map.put("map[title]", URLEncoder.encode(context.getPackageName(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The dismiss listener does nothing; closing the dialog is handled in the two callback
        // methods.
        progressDialog = DialogUtils.showProgress(context, "数据加载ing...", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        CSHttpAsyTask.newInstance().doPost(context, Constants.URL_GET_GAMEURL, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before any branch, so each outcome of the response removes the
                    // dialog.
                    DialogUtils.dismiss(progressDialog);
                    // An empty body is handled like a network failure.
                    if(TextUtils.isEmpty(response)){
                        Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                        iv_welcome.setVisibility(View.VISIBLE);
                        contentWebView.setVisibility(View.GONE);
                        return;

                    }
                    Log.e("tag","response:"+response);
                    // "[]" means the server returned no settings. The URL stored under "loginUrl"
                    // by a previous successful run is loaded instead, or, if none is stored, a
                    // toast asks the user to retry.
                    if(response.equals("[]")){
                        String loginUrl = (String) SharedPreferenceUtil.getPreference(context, "loginUrl", "");
                        if(loginUrl!=null&&!loginUrl.equals("")){
                            L.e("tag","保存url:"+loginUrl);
                            contentWebView.loadUrl(loginUrl);
                            iv_welcome.setVisibility(View.GONE);
                            contentWebView.setVisibility(View.VISIBLE);

                        }else {
                            Toast.makeText(context, "当前游戏参数未配置完整，请稍后再重试!", Toast.LENGTH_LONG).show();
                            iv_welcome.setVisibility(View.VISIBLE);
                            contentWebView.setVisibility(View.GONE);
                        }

                        return;
                    }
                    // Errors from here on are printed, then end in the failure toast below
                    try {
/**********************数据上报**********************/

                        //头条登录
                        ToutiaoSDKUtils.collectToutiaoLogin(context,"mobile");
                        //百度登录上报
                        BaiduDataUtils.onBaiduSdkLogin();

                        // Restores the reporting user ID when one was saved earlier.
                        String ttUsername = (String) SharedPreferenceUtil.getPreference(context, "tt_username", "");
                        if(!TextUtils.isEmpty(ttUsername)){
                            ToutiaoSDKUtils.setUserUniqueID(ttUsername);
                        }

                        // The web view is shown before parsing; if parsing fails, the outer catch
                        // switches back to the welcome image.
                        iv_welcome.setVisibility(View.GONE);
                        contentWebView.setVisibility(View.VISIBLE);
                        // Drops the first and last characters, the array brackets, so a
                        // one-element reply like [{...}] becomes the object text.
                        response = response.substring(1, response.length() - 1);
                        L.e("tag",response);
                        // Fields read below: ext4 base login URL, ext3 appId, ext1 minimum version
                        // code, ext8 page loaded when the app is older than that.
                        final JSONObject jsonObject = new JSONObject(response);

                        // getString throws when ext4 is missing, which leads to the failure toast.
                        Log.e("tag",jsonObject.getString("ext4"));
                        appId=jsonObject.getString("ext3");
                        SharedPreferenceUtil.savePreference(context,"appId",appId);

                        String loginUrl = "";

                        // If anything in this block throws, loginUrl stays the empty string and
                        // the steps below still run with it.
                        try {
                            String carrierType= URLEncoder.encode(DevicesUtil.getCarrierType(context),"utf-8");
                            String model = URLEncoder.encode(DevicesUtil.getPhoneModel(),"utf-8");

                            if (Constants.ISH5PAGESDK) {
                                // Parameters start with "&", so ext4 is expected to already hold a
                                // query string. With referer empty, both referer and lm become
                                // "test"; a null device_imei becomes the text "null".
                                loginUrl = jsonObject.getString("ext4")

                                        + "&device_imei=" + paramIsEmpty(device_imei)
                                        + "&referer=" + paramIsEmpty(referer, "test")
                                        + "&lm=" + paramIsEmpty(referer, "test")
                                        + "&device_carrier=" + paramIsEmpty(carrierType)
                                        + "&device_model=" + paramIsEmpty(model)
                                        + "&device_network=" + paramIsEmpty(DevicesUtil.buildNetworkState(context))
                                        + "&device_os=android"
                                        + "&game=" + paramIsEmpty(ChannelUtil.getGameId(context))
                                        + "&devices_oaid="+ paramIsEmpty(OaIdUtils.getOAID())
                                ;

                            } else {
                                // Same parameters as the H5 branch plus platform=3.
                                loginUrl = jsonObject.getString("ext4")

                                        + "&device_imei=" + paramIsEmpty(device_imei)
                                        + "&referer=" + paramIsEmpty(referer, "test")
                                        + "&lm=" + paramIsEmpty(referer, "test")
                                        + "&device_carrier=" + paramIsEmpty(carrierType)
                                        + "&device_model=" + paramIsEmpty(model)
                                        + "&device_network=" + paramIsEmpty(DevicesUtil.buildNetworkState(context))
                                        + "&device_os=android"
                                        + "&game=" + paramIsEmpty(ChannelUtil.getGameId(context))
                                        + "&platform=3"
                                        + "&devices_oaid="+ paramIsEmpty(OaIdUtils.getOAID())
                                ;

                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }



                        Log.e("tag","登录链接："+loginUrl);
                        // Saved so that a later "[]" response can reload this URL.
                        SharedPreferenceUtil.savePreference(context,"loginUrl",loginUrl);

                        // Only in non-H5 mode: the Contact bridge is added and the version is
                        // checked. With an installed version code of 5 and ext1 of 7, ext8 is
                        // loaded and the method returns, so none of the bridges below or the
                        // WebViewClient are installed.
                        if(!Constants.ISH5PAGESDK) {
                            contentWebView.addJavascriptInterface(new CSContact(context), "Contact");

                            int version  = jsonObject.getInt("ext1");
                            Log.e("tag","后台获取版本号："+version);
                            if (DevicesUtil.getVersionCode(context) < version) {

                                contentWebView.loadUrl(jsonObject.getString("ext8"));

                                return;
                            }
                        }

                        contentWebView.addJavascriptInterface(new CSDownloadGame(context),"DownloadGame");
                        //加载游戏状态
                        contentWebView.loadUrl(loginUrl);
                        //游戏添加方法
                        contentWebView.addJavascriptInterface(new CopyCard(context),"PrtScFun");
                        //支付
                        contentWebView.addJavascriptInterface(new CSQQPay(context),"QQPay");
                        //调用游戏工具类
                        contentWebView.addJavascriptInterface(new JSUtils(context,contentWebView,loginUrl),"AndroidUtils");
                        // JSUtils is exposed under two names, each a separate instance holding the
                        // same loginUrl.
                        contentWebView.addJavascriptInterface(new JSUtils(context,contentWebView,loginUrl),"MasterSDK");

                        // Navigation stays inside the web view only for http and https URLs.
                        contentWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                Log.e("tag","拦截：url:"+url) ;
                                // Returning true consumes these links; nothing here opens them
                                // elsewhere.
                                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                                        || url.startsWith("smsto:")) {
                                    Log.e("tag","电话");
                                    return true;
                                }

                                // Any other non-http(s) scheme is swallowed the same way;
                                // returning false below lets the web view load http and https
                                // itself.
                                if(url != null && !url.startsWith("https://") && !url.startsWith("http://")) {

                                    return true;
                                }




                                return false;
                            }

                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // On any certificate error, mixed content is turned off on API 21+
                                // and the load is cancelled instead of proceeding.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                                }
                                handler.cancel();
                            }

                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown so the outer catch shows the failure toast and restores the
                        // welcome image.
                        throw e;
                    }




                } catch (Exception e) {
                    // Reached by JSON errors, missing fields or anything rethrown above.
                    Log.e(TAG,"请求登录信息异常："+e.toString());
                    Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                    iv_welcome.setVisibility(View.VISIBLE);
                    contentWebView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onCancel() {
                // Only the dialog is closed; the view visibility is left as it was.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });

    }



    /**
     * ("", "test") gives "test", (null, "") gives "null", and ("abc", "test") gives "abc". The
     * result is never empty, so query parameters always carry a value.
     */
    public String paramIsEmpty(String param,String defaultStr) {
        if (TextUtils.isEmpty(param)&&!TextUtils.isEmpty(defaultStr)){
            param = defaultStr;
        }

        if (TextUtils.isEmpty(param)){
            param = "null";
        }
        return param;
    }

    /**
     * Empty or null input becomes the literal text "null".
     */
    public String paramIsEmpty(String param) {
        if (TextUtils.isEmpty(param)){
            param = "null";
        }
        return param;
    }




}
