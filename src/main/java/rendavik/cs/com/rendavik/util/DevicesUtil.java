/*
 * Collects device and app facts for request parameters. Most getters are one-line reads of
 * Context, Build or system settings, some delegate to ConfigUtil or DeviceManager, and
 * getpublicData bundles six values into one map under fixed key names.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.cs.csgamesdk.util.OaIdUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息工具
 */
public class DevicesUtil {

    /**
     * 应用名
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 包名
     */
    public static String getPackgeName(Context context) {
        return context.getPackageName();
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        return ConfigUtil.getVersionCode(context);
    }

    /**
     * IMEI 或设备唯一标识
     */
    public static String getIMEI(Context context) {
        return DeviceManager.getInstance().getImei(context);
    }

    /**
     * WiFi 网卡 MAC 地址，读取失败时为空字符串
     */
    public static String getMac(Context context) {
        try {
            // The Wi-Fi service is taken from the application context; any exception, not only a
            // missing permission, ends in an empty string.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 设备序列号
     */
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * ANDROID_ID
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 运营商名称，取不到时为空字符串（不会为 null）
     */
    public static String getCarrierType(Context context) {
        String carrier = DeviceManager.getInstance().getOperators(context);
        // Normalized so callers can put it in a map or string without a null check.
        return carrier == null ? "" : carrier;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 当前活动网络："wifi"、"mobile"（其他已连接网络也算）或 "none"
     */
    public static String buildNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, reads as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Every other connected type, such as Ethernet or Bluetooth, is reported as mobile.
        return "mobile";
    }

    /**
     * 设备公共参数，键名与登录链接中的一致
     */
    public static Map<String, String> getpublicData(Context context) {
        // HashMap keeps no entry order, so callers must look values up by key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("device_imei", getIMEI(context));
        map.put("device_carrier", getCarrierType(context));
        map.put("device_model", getPhoneModel());
        // The same wifi, mobile or none label that NetworkChange branches on.
        map.put("device_network", buildNetworkState(context));
        map.put("device_os", "android");
        // The OAID comes from OaIdUtils, not from the passed Context.
        map.put("devices_oaid", OaIdUtils.getOAID());
        return map;
    }
}
