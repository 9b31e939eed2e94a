/*
 * Reads static android.os.Build values, either to print a device profile or to guess whether the
 * app runs on an emulator, so each result depends only on what the build reports.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Reads the device's Build values and tells an emulator from a real device by its usual signs.
 */
public class AntiAospUtils {
    private static final String TAG = "AntiAospUtils";

    /**
     * 读取设备信息并打印
     */
    public static void startScanDeviceInfo(Context context) {
        // Seven fields, one error-level line each, all under TAG.
        Log.e(TAG, "FINGERPRINT:" + Build.FINGERPRINT);
        Log.e(TAG, "MODEL:" + Build.MODEL);
        Log.e(TAG, "MANUFACTURER:" + Build.MANUFACTURER);
        Log.e(TAG, "BRAND:" + Build.BRAND);
        Log.e(TAG, "DEVICE:" + Build.DEVICE);
        Log.e(TAG, "PRODUCT:" + Build.PRODUCT);
        Log.e(TAG, "HARDWARE:" + Build.HARDWARE);
    }

    /**
     * 是否模拟器：generic/unknown 指纹、模拟器型号名、goldfish/ranchu 硬件、sdk 产品名
     */
    public static boolean isEmulator(Context context) {
        // Ten checks joined by ||, so one hit is enough: a HARDWARE of ranchu returns true
        // whatever FINGERPRINT says. The matches are case-sensitive, so a MODEL containing
        // emulator in lower case passes the Emulator test.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.startsWith("sdk_gphone");
    }
}
