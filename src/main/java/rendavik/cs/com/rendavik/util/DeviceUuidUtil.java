/*
 * Keeps one random identifier per app install in a private preferences file, creating it the first
 * time it is asked for.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备 UUID：首次生成随机 UUID 并保存在自己的配置文件中（同步写入），之后一直返回它。
 */
public class DeviceUuidUtil {
    private static final String PREFS_FILE = "cs_device_uuid";
    private static final String PREFS_DEVICE_UUID = "device_uuid";

    private final Context mContext;

    private DeviceUuidUtil(Context context) {
        mContext = context;
    }

    public static DeviceUuidUtil getInstance(Context context) {
        // A new wrapper per call; the stored value, not the object, is what stays fixed.
        return new DeviceUuidUtil(context);
    }

    public String getDeviceUuid() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String uuid = prefs.getString(PREFS_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // commit writes before it returns, so a later read from any instance finds the same
            // value.
            prefs.edit().putString(PREFS_DEVICE_UUID, uuid).commit();
        }
        return uuid;
    }
}
