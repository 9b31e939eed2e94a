/*
 * Supplies a process-wide cached OAID string: it first asks a class loaded by reflection and, if
 * that yields nothing, starts an asynchronous lookup through OaidHelper. The static oaid field is
 * shared by initOAID, getOAID, setOAID and the helper callback, and once it is non-empty it is
 * returned without any further lookup. initApplication only loads the native library msaoaidsec by
 * name. An emulator or an exception makes initOAID report an empty string.
 */
package com.cs.csgamesdk.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.reflect.Method;

public class OaIdUtils {
    private static int tag = 0;
    private static int count = 0;
    private static final String TAG = "H5:OaIdUtils";
    /**
     * Empty means not yet known, so every reader retries the reflective source; setOAID can never
     * reset it to empty.
     */
    private static String oaid = "";//缓存
    private static boolean isOaid = true;


    private static final String OAID_VERSION = "2.5.1";


    public static void initApplication(Application application) {
        Log.e(TAG, OAID_VERSION + " initApplication");
        try {
            System.loadLibrary("msaoaidsec");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static void initOaid(Context application) {
        try {
            Log.e(TAG, "oaid初始化");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the named class, builds it with its no-arg constructor and calls getOaid; any
     * exception (missing class, method or wrong return type) yields "". The local oaid shadows the
     * cache, so the result is never stored here.
     */
    public static String getToutiaoOaid() {
        String oaid = "";
        try {
            Class<?> clazz = Class.forName("rendavik.cs.com.rendavik.util.ToutiaoSDKUtils");
            Object obj = clazz.newInstance();
            Method oaidMethod = clazz.getMethod("getOaid");
            oaid = (String) oaidMethod.invoke(obj);
            Log.e(TAG, OAID_VERSION + "测试：" + oaid);
        } catch (Exception e) {
            Log.e(TAG, "异常：" + e.toString());
            e.printStackTrace();
        }
        return oaid;
    }

    //CSOAIDCallBack回调接口
    public interface CSOAIDCallBack {
        public void getOAIDSuccess(String oaid);
    }

    public static void initOAID(final Context context, final CSOAIDCallBack callBack) {
        //如果今日头条获取到了，直接返回该值
        if (TextUtils.isEmpty(oaid)) {
            oaid = getToutiaoOaid();
        }
        if (!TextUtils.isEmpty(oaid)) {
            callBack.getOAIDSuccess(oaid);
            return;
        }


        AntiAospUtils.startScanDeviceInfo(context);
        // The emulator result is not cached, so a later call repeats the whole lookup.
        if (AntiAospUtils.isEmulator(context)) {
            Log.e(TAG, "模拟器！！！！！！！！！！！！！！！！！！！！！！！");
            callBack.getOAIDSuccess("");
            return;
        }
        try {
            //获取
            OaidHelper oaidHelper = new OaidHelper(new OaidHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(IdSupplier idSupplier) {
                    // Whatever the supplier returns is cached, even an empty value, in which case
                    // the next call retries.
                    oaid = idSupplier.getOAID();
                    Log.e(TAG, "获取oaid:" + oaid);
                    callBack.getOAIDSuccess(oaid);
                }
            });
            Log.e("DemoHelper", "initOAID");
            // Only the OAID is requested; VAID and AAID are off.
            oaidHelper.getDeviceIds(context, true, false, false);
        } catch (Exception e) {
            Log.e(TAG, "exception");
            // Exceptions from building the helper or starting the lookup still give the caller
            // exactly one empty reply on this path.
            callBack.getOAIDSuccess("");
        }
    }

    //获取oaid,未初始化之前返回空
    public static String getOAID() {
        Log.d(TAG, "获取oaid:" + oaid);
        // Unlike initOAID, this never starts the helper lookup; it only retries the reflective
        // source.
        if (TextUtils.isEmpty(oaid)) {
            oaid = getToutiaoOaid();
        }
        return oaid;
    }

    //设置oaid
    public static void setOAID(String id) {
        // Null or empty ids are ignored, so an already known value is kept.
        if (!TextUtils.isEmpty(id)) {
            oaid = id;
        }
    }


}
