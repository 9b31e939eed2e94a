/* Stand-in for the SwiftPass SDK's Util.httpPost: no gateway is reachable here, so it builds the gateway's XML answer
   to the request it got: refused (status 400) unless a test sets gatewayStatus to "0". */
package com.switfpass.pay.utils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Util {

    /**
     * The gateway's answer status. Only a test changes it, to "0" (accepted).
     */
    public static String gatewayStatus = "400";

    public static byte[] httpPost(String url, String entity) {
        Log.e("SwiftPass", "httpPost url=" + url + " entity=" + entity);
        Map<String, String> answer = new HashMap<String, String>();
        Map<String, String> request;
        try {
            request = XmlUtils.parse(entity);
        } catch (Exception e) {
            answer.put("status", "400");
            answer.put("message", "支付网关拒绝：请求报文无法解析");
            return XmlUtils.toXml(answer).getBytes(StandardCharsets.UTF_8);
        }
        String mchId = request.get("mch_id");
        answer.put("status", gatewayStatus);
        if ("0".equals(gatewayStatus)) {
            String outTradeNo = request.get("out_trade_no");
            String nonceStr = request.get("nonce_str");
            answer.put("message", "OK");
            answer.put("result_code", "0");
            answer.put("mch_id", mchId);
            answer.put("out_trade_no", outTradeNo);
            answer.put("token_id", UUID.nameUUIDFromBytes((outTradeNo + nonceStr)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        } else {
            answer.put("message", "支付网关拒绝：未开通商户 " + mchId);
        }
        String xml = XmlUtils.toXml(answer);
        Log.e("SwiftPass", "httpPost answer=" + xml);
        return xml.getBytes(StandardCharsets.UTF_8);
    }
}
