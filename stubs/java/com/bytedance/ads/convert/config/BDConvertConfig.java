/* Stand-in for the Ocean Engine (Toutiao) conversion SDK's BDConvertConfig: holds the log switch and logs it. */
package com.bytedance.ads.convert.config;

import android.util.Log;

public class BDConvertConfig {
    private boolean enableLog;

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        Log.i("BDConvert", "setEnableLog " + enableLog);
    }

    @Override
    public String toString() {
        return "BDConvertConfig{enableLog=" + enableLog + "}";
    }
}
