/* Stand-in for the Alipay SDK's PayTask: no billing here; answers unpaid (6001) unless a test sets testResultStatus. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    /**
     * The resultStatus that pay() answers. Only a test changes it, e.g. to "9000" (paid).
     */
    public static String testResultStatus = "6001";

    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.e("Alipay", "pay orderInfo=" + orderInfo + " showLoading=" + showLoading);
        String status = testResultStatus;
        String memo;
        if ("9000".equals(status)) {
            memo = "支付成功";
        } else if ("6001".equals(status)) {
            memo = "用户取消";
        } else {
            memo = "支付失败";
        }
        String result = "resultStatus={" + status + "};result={};memo={" + memo + "}";
        Log.e("Alipay", "pay result=" + result);
        return result;
    }
}
