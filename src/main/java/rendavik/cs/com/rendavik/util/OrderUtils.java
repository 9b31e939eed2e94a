/*
 * Polls a server for the paid orders of the logged-in account, passes each new order to several
 * media SDK helpers, and reports every listed order back to the server. initOrderQuery (after
 * login) and payOrderQeury (after payment) share one static Handler, Runnable and check counter.
 * Each check raises the counter, and the Runnable reposts itself every
 * Constants.INTERVAL_MILLIS_CHECK_ORDER until the counter passes 5. checkReportOrder refreshes
 * tt_username from the login preferences, sends a signed "orders" request and parses data_list;
 * new order ids go to the SDK helpers and are then saved. Because new Handler() binds to the
 * calling thread's Looper, both entry points must be called from a thread that has one.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import rendavik.cs.com.rendavik.beans.ReportOrder;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 订单查询工具类
 */
public class OrderUtils {
    private static String TAG;
    /**
     * Account name sent as login_account in both the "orders" and "report" requests;
     * checkReportOrder overwrites it from the "cs_login_new" preferences.
     */
    public static String tt_username = "";

    /**
     * 定时查询订单所用的Handler
     */
    public static Handler mainThreadHandler;
    public static Runnable checkOrderRunnable;
    /**
     * Number of checks since the last reset; the shared Runnable stops reposting once this exceeds
     * 5.
     */
    private static int mCheckOrderCountTag;


    /**
     * 初始化查询订单，登录成功后调用
     */
    public static void initOrderQuery(final Activity context, final String gameId, final String channel) {
        // This local shadows the static field and is read from cs_preference_file through
        // SharedPreferenceUtil; when no name was saved there, nothing is started.
        String tt_username = (String) SharedPreferenceUtil.getPreference(context, "tt_username", "");
        if (!TextUtils.isEmpty(tt_username)) {
            Log.e("tag", "初始化调用订单");
            // Prunes stored reported-order ids before the new round of checks.
            SdkReportOrderUtil.clearExpireOrder(context);
            // A new login starts the checks afresh: the earlier chain stops and the count restarts.
            if (mainThreadHandler != null) {
                mainThreadHandler.removeCallbacks(checkOrderRunnable);
            }
            mCheckOrderCountTag = 0;
            mainThreadHandler = new Handler();
            // The immediate check makes the counter 1; the Runnable then checks at counts 1 to 5
            // and stops when it reaches 6, so one login gives six checks: one now and five
            // delayed.
            checkReportOrder(context, gameId, channel, "登录");
            // The Runnable captures this call's Activity, gameId and channel; payOrderQeury later
            // reuses the same object, so its restarted checks keep these values and the "登录" tag.
            checkOrderRunnable = new Runnable() {
                @Override
                public void run() {
                    // 实现定时器操作
                    if (mCheckOrderCountTag > 5) {
                        //计数器超过5次后，停止查询
                        mainThreadHandler.removeCallbacks(checkOrderRunnable);
                    } else {
                        checkReportOrder(context, gameId, channel, "登录");
                        mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
                    }
                }
            };
            mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
        }
    }


    /**
     * 支付后调用的订单查询
     */
    public static void payOrderQeury(final Activity context, final String gameId, final String channel) {
        Log.e("tag", "进入订单查询");
        // With no Handler yet, a chain is built exactly as in initOrderQuery, but tagged "支付".
        if (mainThreadHandler == null) {
            mainThreadHandler = new Handler();
            checkReportOrder(context, gameId, channel, "支付");
            checkOrderRunnable = new Runnable() {
                @Override
                public void run() {
                    // 实现定时器操作
                    if (mCheckOrderCountTag > 5) {
                        //计数器超过5次后，停止查询
                        mainThreadHandler.removeCallbacks(checkOrderRunnable);
                    } else {
                        checkReportOrder(context, gameId, channel, "支付");
                        mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
                    }
                }
            };
            mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
        } else if (mCheckOrderCountTag > 5) {
            //定时查询已停止，重新开始查询
            mCheckOrderCountTag = 0;
            checkReportOrder(context, gameId, channel, "支付");
            // Reuses whichever Runnable already exists, so the arguments of this call affect only
            // the single immediate check above.
            mainThreadHandler.postDelayed(checkOrderRunnable, Constants.INTERVAL_MILLIS_CHECK_ORDER);
        } else {
            // The chain is still posting, so resetting the count extends it: the next runs check
            // at counts 0 to 5, which gives six more delayed checks before it stops.
            mCheckOrderCountTag = 0;
        }
    }

    /**
     * type is used only in the log line; the counter is shared by login and payment chains.
     */
    private static void checkReportOrder(final Activity context, final String gameId, final String channel, final String type) {
        //检测订单次数
        L.e("tag", "checkReportOrder----" + type + "------第" + mCheckOrderCountTag + "次 ");
        // The counter rises before any request is sent, so it counts attempts whether or not the
        // server answers.
        mCheckOrderCountTag++;

        //每次检查上报前，都获取当前的用户名
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads a different preferences file from the one initOrderQuery checks, through
                // the same Activity context.
                SharedPreferences preferences = context.getSharedPreferences("cs_login_new", Context.MODE_PRIVATE);
                String last_login_username = preferences.getString("last_login_username", "");
                Log.e("payOrderQeury", "last_login_username:" + last_login_username);
                tt_username = last_login_username;
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        String timestamp = System.currentTimeMillis() + "";
        //设置参数
        params.put("act", "orders");
        params.put("login_account", tt_username);
        params.put("pay_game_id", gameId);
        params.put("referer", channel);
        params.put("platform", "9377_android");
        params.put("timestamp", timestamp);
        // The sign covers the platform tag, this timestamp and a fixed key string; the same
        // timestamp variable fills the "timestamp" parameter so that both sides can recompute the
        // sign.
        String md5_sign = MD5.getMD5("9377_android" + timestamp + "YOUR_SIGN_KEY");
        params.put("sign", md5_sign);
        L.e(TAG, "params: " + params);
        CSHttpRequestAsyTask.newInstance().doPost(Constants.SDK_ORDER_REPORT, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                //正常回调
                try {
                    Log.e("tag", "返回值：" + response);
                    JSONObject jsonObject;
                    JSONObject data_json;
                    JSONArray arrayData;
                    ArrayList<ReportOrder> reportOrders = new ArrayList<ReportOrder>();
                    // Stays empty when parsing fails before errorCode is read, so the "0" test
                    // below blocks all reporting; a failure later in the loop keeps the orders
                    // parsed so far.
                    String errorCode = "";
                    try {
                        jsonObject = new JSONObject(response);
                        errorCode = jsonObject.getString("errorCode");
                        // "data" is read as text and parsed again, so it works whether the server
                        // sends a nested object or a JSON-encoded string.
                        data_json = new JSONObject(jsonObject.getString("data"));
                        arrayData = data_json.getJSONArray("data_list");
                        if (arrayData.length() > 0) {
                            for (int i = 0; i < arrayData.length(); i++) {
                                JSONObject orderObject = arrayData.getJSONObject(i);

                                ReportOrder order = new ReportOrder();
                                order.setCurrency(orderObject.getString("currency"));
                                order.setGame_coin(orderObject.getString("game_coin"));
                                order.setLogin_account(orderObject.getString("login_account"));
                                order.setOrder_id(orderObject.getString("order_id"));
                                order.setPay_game_name(orderObject.getString("pay_game_name"));
                                order.setPay_game_id(orderObject.getString("pay_game_id"));
                                order.setPay_time(orderObject.getString("pay_time"));
                                order.setPay_way(orderObject.getString("pay_way"));
                                order.setPay_money(orderObject.getString("pay_money"));
                                order.setProduct_name(orderObject.getString("product_name"));
                                order.setProduct_number(orderObject.getString("product_number"));

                                reportOrders.add(order);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Reporting happens only for errorCode "0" with at least one order; any other
                    // code ends the callback silently.
                    if ("0".equals(errorCode) && reportOrders.size() > 0) {
                        //for 循环 上报订单id信息
                        for (ReportOrder order : reportOrders) {
                            //头条,百度,广点通添加去重
                            if (!SdkReportOrderUtil.checkOrderId(context, order.getOrder_id())) {
                                L.e("tag", "媒体SDK付费上报");
                                ToutiaoSDKUtils.collectToutiaoPay(order.getProduct_name(),
                                        Integer.parseInt(order.getProduct_number()), order.getPay_way(),
                                        order.getPay_money(),
                                        order.getOrder_id());
                                BaiduDataUtils.onBaiduSdkPay(order.getPay_money());
                                GDTSDKUtil.pay(order.getPay_money(), order.getProduct_name());
                                KuaishouSDKUtil.logPay(order.getPay_money());
                                GismSDKUtil.logPay(order.getPay_money());
                                //保存已上报的订单id
                                SdkReportOrderUtil.saveOrderId(context, order.getOrder_id());
                            }

                            //SDK 订单上报
                            final Map<String, String> params = new HashMap<String, String>();
                            String timestamp = System.currentTimeMillis() + "";
                            //设置参数
                            params.put("act", "report");
                            params.put("login_account", tt_username);
                            params.put("order_id", order.getOrder_id());
                            params.put("platform", "9377_android");
                            params.put("timestamp", timestamp);
                            params.put("referer", channel);

                            String md5_sign = MD5.getMD5("9377_android" + timestamp + "YOUR_SIGN_KEY");
                            params.put("sign", md5_sign);

                            CSHttpRequestAsyTask.newInstance().doPost(Constants.SDK_ORDER_REPORT, params, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    //正常回调
                                    Log.e("tag", "上报服务端成功");
                                }

                                @Override
                                public void onCancel() {
                                    //取消回调
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });

    }
}
