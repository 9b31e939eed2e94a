/* Stand-in for the SwiftPass SDK's GetPrepayIdResult: reads the error code and message from the gateway's XML answer. */
package com.switfpass.pay.service;

import android.util.Log;

import com.switfpass.pay.utils.XmlUtils;

import java.util.Map;

public class GetPrepayIdResult {

    public String errMsg;
    public String errCode;

    public void parseFrom(String content) {
        try {
            Map<String, String> map = XmlUtils.parse(content);
            errCode = map.containsKey("err_code") ? map.get("err_code") : map.get("status");
            errMsg = map.containsKey("err_msg") ? map.get("err_msg") : map.get("message");
        } catch (Exception e) {
            errMsg = e.toString();
        }
        Log.e("SwiftPass", "parseFrom errCode=" + errCode + " errMsg=" + errMsg);
    }
}
