/*
 * Connects JavaScript calls from the game WebView to Alipay and WeChat payment flows. Each exposed
 * pay method parses the page's JSON and posts a form map to Constants.ALIPAYURL through
 * CSHttpAsyTask. The server reply comes back as an ALIPAY or WXPAY message to mHandler. ALIPAY
 * runs the Alipay PayTask on its own thread and sends the result back as SDK_PAY_FLAG. WXPAY
 * copies the order fields into instance fields, which GetPrepayIdTask then reads through getParams
 * to request a token_id for PayPlugin. doOfficeWXPay skips the handler and opens WXWebViewActivity
 * with the returned mweb_url.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.service.GetPrepayIdResult;
import com.switfpass.pay.utils.Util;
import com.switfpass.pay.utils.XmlUtils;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.beans.PayResult;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.hlr.IBaseHlr;
import rendavik.cs.com.rendavik.http.MyHandler;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.DeviceManager;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.OrderUtils;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.SignsUtils;
import rendavik.cs.com.rendavik.util.TTChannelUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 功能描述：内部充值类，方法会在Webveiw 的onJavaScriptinterface 中调用，注意混淆过滤
 */
public class CSPay {
    /**
     * Used only when an Alipay payment succeeds, to run closePayWindows() in the page; only the
     * second and third constructors set it.
     */
    private GameWebView mWebView;
    /**
     * Set only by the one-argument constructor; every other method here uses activity instead.
     */
    private Activity mainActivity;
    private Activity activity;
    private String TAG = "CSPay";
    private IBaseHlr mIBaseHlr;
    /**
     * total_fee of the latest Alipay request as parsed by getInt; the same value is also saved
     * under the preference key game_amount.
     */
    private int aliPayAmount;
    private int wxAmount;
    /**
     * sid of the latest doOfficeWXPay call, kept in a field because the HTTP callback reads it
     * later for the closed-server toast; a newer call overwrites it.
     */
    private String zoneId;
    private CSPayDialog dialog;
    /**
     * This field and the ones below hold the WeChat order that the WXPAY case copies from the
     * server reply; getParams and GetPrepayIdTask read them afterwards, so they always reflect the
     * most recent reply.
     */
    private String notify_url;
    private String service;
    private String version;
    private String amount;
    private String nonce_str;
    private String mch_create_ip;
    private String mch_id;
    private String out_trade_no;
    private String body;
    private String payamount;
    /**
     * Signature taken as-is from the server reply and sent unchanged as the sign field of the
     * gateway XML.
     */
    private String wxsign;
    private String weixinkey;
    private String param;
    private String discount_amount;
    private String order_id;
    private String order_name;
    /**
     * Key argument that sign() passes to SignsUtils.sign.
     */
    private String pkcs8;

    /**
     * Dismissed and cleared in GetPrepayIdTask.onPostExecute when the prepay lookup returns null.
     */
    ProgressDialog mProgressDialog;
    /**
     * Static, so it is shared by every CSPay instance; getParams sets it from order_id and
     * onPostExecute then uses it as the out trade number.
     */
    static String payOrderNo;
    /**
     * Message codes for mHandler: ALIPAY and WXPAY carry the raw server reply, and SDK_PAY_FLAG
     * carries the result string from PayTask.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int ALIPAY = 2;
    private static final int WXPAY = 3;

    //支付宝下单接口返回的订单信息
    private String query;
    /**
     * @param mainActivity MainActivity上下文
     *                     <p>
     *                     功能描述：构造函数
     */
    public CSPay(Activity mainActivity) {
        // Leaves activity and mWebView unset, while the JavaScript methods below hand activity to
        // Toast and the utilities, so those methods depend on one of the other constructors.
        this.mainActivity = mainActivity;
    }

    /**
     * @Description 功能描述：构造函数
     * @param mWebView Webview控件
     *
     */
    public CSPay(Activity activity,GameWebView mWebView) {
        this.activity = activity;
        this.mWebView = mWebView;
    }
    /**
     * @Description 功能描述：内部类初始化
     * @param dialog SDK里面Dialog
     * @param mWebView Webview 控件，用于调用SDK webview 里面的js 方法。
     * @param activity SDK的activity 可用于弹出Toast，start 对应的Activity 或者finish 对应 Activity
     */
    public CSPay(CSPayDialog dialog, GameWebView mWebView, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
        this.mWebView = mWebView;
    }

    /**
     * Required keys are sid, total_fee, game, extra_info, userID and gid; if any is missing, the
     * JSONException is caught below and only logged, so no request is sent. Optional role, role_id
     * and product are added only when present and non-empty.
     */
    @JavascriptInterface
    public void doAliPay(String jsonString) {
        // The toast appears before parsing, so it shows even when the input turns out to be
        // invalid.
        Toast.makeText(activity, "正在拉起支付宝，请稍等。", Toast.LENGTH_LONG).show();
        Log.e(TAG, "doAliPay 支付宝传进来的参数：" + jsonString);

        String imei = DeviceManager.getInstance().getImei(activity);
        try {
            Map<String, Object> mParamsMap = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject(jsonString);
            // org.json getInt also accepts a numeric string, so both 100 and "100" give 100; a
            // non-numeric value throws and aborts the request.
            aliPayAmount = jsonObject.getInt("total_fee");
            SharedPreferenceUtil.savePreference(activity, "game_amount", jsonObject.getInt("total_fee"));
            mParamsMap.put("_server", jsonObject.getString("sid"));
            mParamsMap.put("uni", imei);
            // Sent through getString, so the server gets the page's original text form, e.g.
            // "100".
            mParamsMap.put("amount", jsonObject.getString("total_fee"));
            mParamsMap.put("game", jsonObject.getString("game"));
            mParamsMap.put("extra_info", jsonObject.getString("extra_info"));
            mParamsMap.put("paymode", "1");
            mParamsMap.put("json","1");
            mParamsMap.put("new_sign","1");
            // The product id depends on whether the SDK runs in H5 page mode or game page mode.
            if (Constants.ISH5PAGESDK) {
                mParamsMap.put("pid", Constants.H5PAGE_ALIPAYID);
            } else {
                mParamsMap.put("pid", Constants.GAMEPAGE_ALIPAYID);
            }
            mParamsMap.put("username", jsonObject.getString("userID"));
            mParamsMap.put("gid", jsonObject.getString("gid"));
            mParamsMap.put("apk_referer", TTChannelUtils.getChannelId(activity));

            // Both checks are needed: a key that is present with "" as its value is left out, just
            // like a missing key.
            if (jsonObject.has("role") && !TextUtils.isEmpty(jsonObject.getString("role"))) {
                mParamsMap.put("role", jsonObject.getString("role"));
            }

            if (jsonObject.has("role_id") && !TextUtils.isEmpty(jsonObject.getString("role_id"))) {
                mParamsMap.put("role_id", jsonObject.getString("role_id"));
            }

            if (jsonObject.has("product") && !TextUtils.isEmpty(jsonObject.getString("product"))) {
                mParamsMap.put("product", jsonObject.getString("product"));
            }

            Log.e(TAG, "请求参数：" + mParamsMap.toString());
            CSHttpAsyTask.newInstance().doPost(activity, Constants.ALIPAYURL, mParamsMap, new CSMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // Only a substring test: any reply containing "{" is forwarded, and the real
                    // JSON parse happens in the ALIPAY case, where a failure gives the "failed to
                    // get order" toast.
                    if (response.contains("{")) {
                        Log.e(TAG, "支付宝成功返回：" + response);
                        Message msg = new Message();
                        msg.obj = response;
                        msg.what = ALIPAY;
                        mHandler.sendMessage(msg);
                    } else {
                        Toast.makeText(activity, "订单请求频繁，请等待十秒后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {}
            });
        } catch (Exception ex){
            Log.e(TAG,"请求报错：" + ex.toString());
        }
    }

    @JavascriptInterface
    public void doWXPay(String jsonString) {
        Toast.makeText(activity, "正在拉起支付中，请稍等。", Toast.LENGTH_LONG).show();
        Log.e(TAG,"微信js传进来参数:" + jsonString);
        String imei = DeviceManager.getInstance().getImei(activity);
        try {
            Map<String, Object> mParamsMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(jsonString);
            wxAmount = jsonObject.getInt("total_fee");
            SharedPreferenceUtil.savePreference(activity, "game_amount", jsonObject.getInt("total_fee"));
            mParamsMap.put("uni", imei);
            mParamsMap.put("username", jsonObject.getString("userID"));
            if (Constants.ISH5PAGESDK) {
                mParamsMap.put("pid", Constants.H5PAGE_WXID);
            } else {
                mParamsMap.put("pid", Constants.GAMEPAGE_WXID);
            }
            mParamsMap.put("amount", jsonObject.getString("total_fee"));
            mParamsMap.put("_server", jsonObject.getString("sid"));
            // URLEncoder form encoding turns a space into '+', so an extra_info of "a b" is sent
            // as "a+b".
            mParamsMap.put("extra_info", URLEncoder.encode(jsonObject.getString("extra_info"),"utf-8"));
            mParamsMap.put("json", "1");
            mParamsMap.put("paymode", "1");
            mParamsMap.put("game", jsonObject.getString("game"));
            mParamsMap.put("gid",jsonObject.getString("gid"));
            mParamsMap.put("device_info", "AND_SDK");
            mParamsMap.put("mch_app_id", URLEncoder.encode(DevicesUtil.getPackgeName(activity),"utf-8"));
            mParamsMap.put("mch_app_name", URLEncoder.encode(DevicesUtil.getAppName(activity),"utf-8"));
            mParamsMap.put("apk_referer", TTChannelUtils.getChannelId(activity));

            if (jsonObject.has("role") && !TextUtils.isEmpty(jsonObject.getString("role"))) {
                mParamsMap.put("role", jsonObject.getString("role"));
            }

            if (jsonObject.has("role_id") && !TextUtils.isEmpty(jsonObject.getString("role_id"))) {
                mParamsMap.put("role_id", jsonObject.getString("role_id"));
            }

            if (jsonObject.has("product") && !TextUtils.isEmpty(jsonObject.getString("product"))) {
                mParamsMap.put("product", jsonObject.getString("product"));
            }
            CSHttpAsyTask.newInstance().doPost(activity, Constants.ALIPAYURL,
                    mParamsMap, new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String jsonString) {
                            Log.e(TAG, "微信返回：" + jsonString);
                            if(jsonString.contains("{")) {
                                Message msg = new Message();
                                msg.obj = jsonString;
                                msg.what = WXPAY;
                                mHandler.sendMessage(msg);
                            } else {
                                // The closed-server text gets its own toast; any other non-JSON
                                // reply is reported as too-frequent ordering.
                                if(jsonString.contains("游戏服充值已经关闭")){
                                    Toast.makeText(activity, "游戏服充值已经关闭", Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(activity, "订单请求频繁，请等待十秒后重试", Toast.LENGTH_SHORT).show();
                                }
                                if(activity != null){
                                    activity.finish();
                                }
                            }
                        }

                        @Override
                        public void onCancel() {}
                    });

        }catch (Exception ex){
            Log.e(TAG,"请求报错：" + ex.toString());
        }
    }

    @JavascriptInterface
    public String getH5ApkChannel() {

        String channelId = TTChannelUtils.getChannelId(activity);
        Log.e(TAG," 支付 getH5ApkChannel " + channelId );
        return channelId;
    }

    /**
     * Builds the gateway request from the fields the WXPAY case filled, so it must run only after
     * that case. It is called from GetPrepayIdTask.doInBackground on a background thread, and the
     * map is serialised with XmlUtils.toXml.
     */
    public String getParams() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("body", body);
        params.put("service", service);
        params.put("version", version);
        params.put("mch_id", mch_id);
        params.put("notify_url", notify_url);
        params.put("nonce_str", nonce_str);
        // Side effect: the order id is published to the static payOrderNo before the request is
        // sent, and onPostExecute later reads it for the RequestMsg.
        payOrderNo = order_id;
        params.put("out_trade_no", out_trade_no);
        params.put("mch_create_ip", mch_create_ip);
        // total_fee here is the server's own total_fee from the reply, not the amount the page
        // sent.
        params.put("total_fee", payamount);
        params.put("device_info", "AND_SDK");
        // Unlike the form posted in doWXPay, the package and app names go into the XML without URL
        // encoding.
        params.put("mch_app_id", DevicesUtil.getPackgeName(activity));
        params.put("mch_app_name", DevicesUtil.getAppName(activity));
        params.put("sign", wxsign);

        return XmlUtils.toXml(params);
    }

    @JavascriptInterface
    public void closePayUI() {
        Log.e(TAG, "---closePayUI");
        activity.finish();
    }

    @JavascriptInterface
    public void doOfficeWXPay(String jsonStr) {
        Toast.makeText(activity, "正在拉起微信中，请稍等。", Toast.LENGTH_LONG).show();
        Log.e(TAG,"---调用doOfficeWXPay:" + jsonStr);
        /**
         * 未安装微信时提示并返回，否则请求下单并在WebView中打开支付页。
         */

        // 如果没有安装微信
        if (!CommonUtil.isWxInstall(activity)) {
            Toast.makeText(activity, "请安装微信或选择扫码支付", Toast.LENGTH_LONG).show();
            return;
        }

        // 启用WebView流程
        String imei = DeviceManager.getInstance().getImei(activity);
        Log.e(TAG,"has wx imie :" + imei);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Stored before the request so that the asynchronous callback can name the zone if the
            // server reports recharge closed.
            zoneId = jsonObject.getString("sid");
            Map<String, Object> mParamsMap = new HashMap<>();
            mParamsMap.put("uni", imei);
            mParamsMap.put("username", jsonObject.getString("userID"));
            mParamsMap.put("amount", jsonObject.getString("total_fee"));
            // H5 page mode sends the zone as _sid, while game page mode sends it as _server, and
            // each mode uses a different pid.
            if (Constants.ISH5PAGESDK) {
                mParamsMap.put("pid", "127");
                mParamsMap.put("_sid", jsonObject.getString("sid"));
            } else {
                mParamsMap.put("pid", "284");
                mParamsMap.put("_server", jsonObject.getString("sid"));
            }

            // When the ToutiaoSDKUtils config reports is_switch as the string "true", the form
            // gains the cp field.
            if( ToutiaoSDKUtils.getConfigInfo(activity).getIs_switch().equals("true")){
                JSONObject postJSONObj = new JSONObject();
                postJSONObj.put("referer", TTChannelUtils.getChannelId(activity));
                postJSONObj.put("package", DevicesUtil.getPackgeName(activity));
                postJSONObj.put("appId", ToutiaoSDKUtils.getConfigInfo(activity).getAppId());
                postJSONObj.put("appKey", ToutiaoSDKUtils.getConfigInfo(activity).getAppKey());
                postJSONObj.put("username", jsonObject.getString("userID"));
                postJSONObj.put("imei", imei);
                postJSONObj.put("serial", DevicesUtil.getSerialNumber());
                postJSONObj.put("openudid", DevicesUtil.getAndroidId(activity));
                mParamsMap.put("cp","9377");
            }
            Log.e(TAG,"has wx gid :" + jsonObject.getString("gid"));
            mParamsMap.put("gid",jsonObject.getString("gid"));
            mParamsMap.put("extra_info", URLEncoder.encode(jsonObject.getString("extra_info"),"utf-8"));
            mParamsMap.put("json", "2");
            mParamsMap.put("paymode", "1");
            mParamsMap.put("game", jsonObject.getString("game"));
            mParamsMap.put("device_info", "AND_SDK");
            mParamsMap.put("mch_app_name", URLEncoder.encode(DevicesUtil.getAppName(activity),"utf-8"));
            mParamsMap.put("mch_app_id", URLEncoder.encode(DevicesUtil.getPackgeName(activity),"utf-8"));
            mParamsMap.put("apk_referer", TTChannelUtils.getChannelId(activity));

            if (jsonObject.has("role") && !TextUtils.isEmpty(jsonObject.getString("role"))) {
                mParamsMap.put("role", jsonObject.getString("role"));
            }

            if (jsonObject.has("role_id") && !TextUtils.isEmpty(jsonObject.getString("role_id"))) {
                mParamsMap.put("role_id", jsonObject.getString("role_id"));
            }

            if (jsonObject.has("product") && !TextUtils.isEmpty(jsonObject.getString("product"))) {
                mParamsMap.put("product", jsonObject.getString("product"));
            }

            CSHttpAsyTask.newInstance().doPost(activity, Constants.ALIPAYURL, mParamsMap,
                    new CSMasterHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "has wx 官方微信返回：" + response);
                            System.out.println("has wx官方微信返回：" + response);
                            // A closed-server reply is matched by its text before any JSON parse,
                            // so it never reaches the parse below.
                            if (response.contains("游戏服充值已经关闭")) {
                                Toast.makeText(activity, "请配置游戏区服" + zoneId, Toast.LENGTH_LONG).show();
                            } else {
                                try {
                                    // Both mweb_url and referer are required; if either is
                                    // missing, the exception is only printed and no page opens.
                                    JSONObject reply = new JSONObject(response);
                                    String url = reply.getString("mweb_url");
                                    Intent intent = new Intent(activity,WXWebViewActivity.class);
                                    intent.putExtra("url",url);
                                    intent.putExtra("referer",reply.getString("referer"));
                                    activity.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    System.out.println("has wx "+ e.toString());
                                }
                            }
                        }

                        @Override
                        public void onCancel() {}
                    });
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(TAG,"异常：" + ex.toString());
        }
    }

    /**
     * Non-static inner class, so it reads the outer payamount, mProgressDialog and TAG directly.
     * onPreExecute shows a progress dialog and doInBackground posts the getParams XML to the
     * gateway. onPostExecute turns a status "0" reply into a PayPlugin H5 payment.
     */
    public class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {

        /**
         * These fields shadow the outer dialog and activity fields; inside the task they refer to
         * the task's own copies.
         */
        private ProgressDialog dialog;
        private Activity activity;
        private String accessToken;
        BluetoothAdapter mBluetoothAdapter;

        /**
         * Sets only the token, so the task's activity stays null.
         */
        public GetPrepayIdTask(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * The constructor used by the WXPAY case; the activity is needed by onPreExecute and by
         * PayPlugin.unifiedH5Pay.
         */
        public GetPrepayIdTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
             dialog = ProgressDialog.show(activity, "提示", "正在获取预支付订单...");
        }

        @Override
        protected void onPostExecute(Map<String,String> result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A null result means an empty gateway reply or an XML parse failure in
            // doInBackground.
            if(result == null){
                Log.e(TAG, "获取prepayid失败，原因%s");
                if (mProgressDialog == null) return;
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
            else{

                // A status of "0" is the only success case; any other status is just logged.
                if(result.get("status").equalsIgnoreCase("0")){
                    Log.e(TAG, "获取prepayid成功" + result.toString());

                    RequestMsg msg = new RequestMsg();
                    // payamount is the server's total_fee string, parsed as a double, e.g. "100"
                    // becomes 100.0.
                    msg.setMoney(Double.parseDouble(payamount));//交易金额
                    msg.setTokenId(result.get("token_id"));
                    msg.setOutTradeNo(payOrderNo);
                    msg.setTradeType(MainApplication.PAY_WX_WAP);//交易类型
                    PayPlugin.unifiedH5Pay(activity, msg);
                }else{
                    Log.e(TAG, "获取prepayid失败，原因%s");
                }

            }
        }

        @Override
        protected Map<String,String> doInBackground(Void... params) {
            String entity = getParams();
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String url = "https://paya.swiftpass.cn/pay/gateway";
            Log.e(TAG, "doInBackground, url = " + url);
            Log.e(TAG, "doInBackground, entity = " + entity);
            GetPrepayIdResult result = new GetPrepayIdResult();
            Log.e(TAG, "获取preid失败：" + result.errMsg + ",code==" + result.errCode);
            byte[] buf = Util.httpPost(url, entity);
            if (buf == null || buf.length == 0) {
                return null;
            }
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String content = new String(buf);
            Log.e(TAG, "doInBackground, content = " + content);
            // parseFrom fills the GetPrepayIdResult object, but the method returns the map from
            // XmlUtils.parse.
            result.parseFrom(content);
            try {
                return XmlUtils.parse(content);
            } catch (Exception e) {

                return null;
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Signs content with SignsUtils using the pkcs8 key field.
     */
    private String sign(String content) {
        Log.e(TAG,"支付宝签名");
        return SignsUtils.sign(content,pkcs8);
    }

    /**
     * Fixed RSA sign-type fragment in quoted key="value" form.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    // 处理支付宝、微信下单返回及支付宝支付结果
    Handler mHandler = new MyHandler<Activity>(activity) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:{
                    PayResult payResult = new PayResult(String.valueOf(msg.obj));
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    // TextUtils.equals handles null, so a missing status takes the failure branch.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        // 支付后重新查询订单
                        OrderUtils.payOrderQeury(activity, ChannelUtil.getGameId(activity), TTChannelUtils.getChannelId(activity));
                        // The JavaScript call is posted to the WebView's own thread, because
                        // WebView methods must run on the UI thread.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:closePayWindows()");
                            }
                        });

                        // finish is called after the closePayWindows call has been queued.
                        if(activity != null){
                            activity.finish();
                        }
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        // Unlike the success branch, this branch finishes the activity without
                        // calling closePayWindows.
                        activity.finish();
                    }
                }

                    // Ends the SDK_PAY_FLAG case.
                    break;
                case ALIPAY: {
                    // Reset first so that a failed parse leaves null and gives the error toast,
                    // rather than reusing an earlier order string.
                    query = null;
                    try {
                        Log.e(TAG,"请求返回值：" + msg.obj);
                        JSONObject aliObject = new JSONObject(String.valueOf(msg.obj));
                        query = aliObject.getString("query");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (query != null) {
                        // Copied to a final local because the field can be overwritten by a later
                        // ALIPAY message before the thread reads it.
                        final String payInfo = query;
                        // 必须异步调用
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask aliPay = new PayTask(activity);
                                // PayTask.pay blocks until the user finishes, which is why it runs
                                // on its own thread; true asks the SDK to show its loading view.
                                String result = aliPay.pay(payInfo,true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                Log.e(TAG,"支付宝结果：" + result);
                                // Sends the raw result back to this handler as SDK_PAY_FLAG so
                                // that success or failure is handled there.
                                mHandler.sendMessage(msg);
                            }
                        };
                        // Starts a new thread for each ALIPAY reply.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case WXPAY: {

                    try {
                        Log.e(TAG,"微信支付返回数据：" + msg.obj);
                        // Every key read with getString is required, including order_id, which is
                        // read again with getString after the optString. A missing key jumps to
                        // the catch, which shows a toast, finishes the activity and breaks before
                        // any task starts.
                        JSONObject wxObject = new JSONObject(String.valueOf(msg.obj));
                        body = wxObject.getString("body");
                        mch_create_ip = wxObject.getString("mch_create_ip");
                        order_id = wxObject.optString("order_id");
                        order_name = wxObject.getString("order_name");
                        mch_id = wxObject.getString("mch_id");
                        nonce_str = wxObject.getString("nonce_str");
                        notify_url = wxObject.getString("notify_url");
                        out_trade_no = wxObject.getString("out_trade_no");
                        service = wxObject.getString("service");
                        payamount = wxObject.getString("total_fee");
                        version = wxObject.getString("version");
                        wxsign = wxObject.getString("sign");
                        amount = wxObject.getString("amount");
                        mchId = wxObject.getString("mchId");
                        order_id = wxObject.getString("order_id");
                        discount_amount = wxObject.getString("discount_money");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG,e.toString());
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                        break;

                    }
                    if (notify_url != null || order_id != null || order_name != null) {
                        // 发起微信支付
                        Log.e(TAG,"发送微信支付请求");
                        // The task reads the fields set just above through getParams, on its
                        // background thread.
                        new GetPrepayIdTask(activity).execute();
                    } else {
                        Toast.makeText(activity, "获取订单信息失败，请重试", Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                    break;
                }
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    };
    /**
     * Receives the reply's mchId key, separate from mch_id, which is the one sent in the gateway
     * XML.
     */
    private String mchId;
}
