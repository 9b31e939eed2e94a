/*
 * Sends a single device activation POST with game, device and referer values; the reply and any
 * failure are only logged, and nothing goes back to the caller.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.util.Log;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活数据上报
 */
public class CSDataUtils {
    private static final String TAG = "CSDataUtils";

    /**
     * 设备激活，参数名与登录链接中的一致
     */
    public static void active(Activity activity, String gameId, String imei, String referer, String oaid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("game", gameId);
        map.put("device_imei", imei);
        map.put("referer", referer);
        // Fixed value; device_os and devices_oaid are the same keys DevicesUtil.getpublicData
        // uses.
        map.put("device_os", "android");
        map.put("devices_oaid", oaid);
        // Logs the whole map, device identifiers included.
        Log.e(TAG, "激活参数：" + map);
        CSHttpAsyTask.newInstance().doPost(activity, Constants.URL_ACTIVE, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "激活返回：" + response);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "激活请求中断");
            }
        });
    }
}
