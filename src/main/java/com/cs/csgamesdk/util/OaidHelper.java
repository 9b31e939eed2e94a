/*
 * Wraps MdidSdkHelper to read device identifiers. getDeviceIds initializes a certificate, sets a
 * 5000 ms timeout and starts the SDK with this object as listener, and results reach onSupport,
 * which forwards the supplier to the AppIdsUpdater. Certificates are tried in order: the server
 * value stored under "oaidCert", the last cert that initialized ("correct_cert"), then an asset
 * file named after the package. isCertInit is per instance, so each new helper repeats these
 * attempts. savePreference and getPreference keep typed values in the "cs_preference_file"
 * preferences.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper implements IIdentifierListener {
    public static final String TAG = "OaidHelper";
    /**
     * Compared with MdidSdkHelper.SDK_VERSION_CODE in the constructor.
     */
    public static final int HELPER_VERSION_CODE = 20230202;
    public static final String ASSET_FILE_NAME_CERT = "com.ssll.jrtt.bhysl.cert.pem"; // 证书文件名

    private final AppIdsUpdater appIdsUpdater;
    /**
     * Once true, later certificate sources in getDeviceIds are skipped.
     */
    private boolean isCertInit = false; // 证书是否已经初始化
    /**
     * Passed to InitSdk as its logging flag.
     */
    public boolean isSDKLogOn = true; // 是否打开移动安全联盟SDK日志(开发期间有问题建议打开排查)

    public OaidHelper(AppIdsUpdater appIdsUpdater) {
        // A mismatch only logs a warning; construction continues.
        if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
            Log.w(TAG, "SDK version not match.");
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * 获取OAID等的方法
     */
    public void getDeviceIds(Context cxt, boolean getOAID, boolean getVAID, boolean getAAID) {

        Log.e(TAG, "----11111---" + System.currentTimeMillis());
        // The asset name comes from the package, e.g. "com.example.app" gives
        // "com.example.app.cert.pem".
        String certFileName = cxt.getPackageName() + ".cert.pem";
        // The stored cert may have its line breaks flattened to spaces. The spaces inside the
        // BEGIN/END CERTIFICATE markers are protected by joining the words, every other space
        // becomes a newline, and then the markers are restored. So "-----BEGIN CERTIFICATE----- AB
        // CD -----END CERTIFICATE-----" becomes four lines: header, "AB", "CD", footer.
        String serverCert = ((String) OaidHelper.getPreference(cxt, "oaidCert", ""))
                .replace("BEGIN CERTIFICATE", "BEGINCERTIFICATE")
                .replace("END CERTIFICATE", "ENDCERTIFICATE")
                .replace(" ", "\n")
                .replace("BEGINCERTIFICATE", "BEGIN CERTIFICATE")
                .replace("ENDCERTIFICATE", "END CERTIFICATE");
        // A server cert that initializes is saved as correct_cert, so later runs can fall back to
        // it if the server value stops working.
        if (!isCertInit && serverCert != null && !serverCert.equals("")) {
            try {
                Log.e(TAG, "server cert:" + serverCert);
                // Errors from InitCert are caught and leave isCertInit false, so the next source
                // is tried.
                isCertInit = MdidSdkHelper.InitCert(cxt, serverCert);
            } catch (Error err) {
                err.printStackTrace();
            }
            if (!isCertInit) {
                // Only a failing server cert shows a Toast; the other sources only log.
                Toast.makeText(cxt,"请检查服务端设置的oaid证书",Toast.LENGTH_LONG).show();
                Log.e(TAG, "getDeviceIds: cert init failed" + "服务器返回证书初始化失败");
            } else {
                // 初始化成功的，把 correct_cert 证书保存下来
                OaidHelper.savePreference(cxt, "correct_cert", serverCert);
            }
        }
        String localCorrectCert = (String) OaidHelper.getPreference(cxt, "correct_cert", "");
        // Read after the save above; if the server cert succeeded this block is skipped by
        // isCertInit.
        if (!isCertInit && localCorrectCert != null && !localCorrectCert.equals("")) {
            try {
                Log.e(TAG, "localCorrectCert:" + localCorrectCert);
                isCertInit = MdidSdkHelper.InitCert(cxt, localCorrectCert);
            } catch (Error err) {
                err.printStackTrace();
            }
            if (!isCertInit) {
                Log.e(TAG, "getDeviceIds: cert init failed" + "本地缓存证书初始化失败");
            } else {
                OaidHelper.savePreference(cxt, "correct_cert", localCorrectCert);
            }

        }
        if (!isCertInit) {
            try {
                // The asset is read twice, once for the log and once for InitCert; a missing asset
                // gives "" to InitCert.
                Log.e(TAG, "assertcert:" + loadPemFromAssetFile(cxt, certFileName));
                isCertInit = MdidSdkHelper.InitCert(cxt, loadPemFromAssetFile(cxt, certFileName));
            } catch (Error err) {
                err.printStackTrace();
            }
            if (!isCertInit) {
                Log.e(TAG, "getDeviceIds: cert init failed");
            }
        }
        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error err) {
            err.printStackTrace();
        }
        // Every failure code below, including 1008615 from a thrown InitSdk, calls onSupport at
        // once so the updater still gets a reply.
        int errCode;
        // If InitSdk throws, it counts as an sdk call error, so the caller still gets a reply.
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, getOAID, getVAID, getAAID, this);
        } catch (Error errs) {
            errs.printStackTrace();
            errCode = 1008615;
        }
        // A fresh supplier is handed to onSupport for each failure code in place of an SDK result.
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            // For 1008614 and 1008610 nothing is forwarded here; delivery is left to the SDK's own
            // call to onSupport on this listener. An unknown code is only logged.
            Log.i(TAG, "result delay (async)");
        } else if (errCode == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier or a missing updater is logged and dropped, so the updater is not
        // called.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }
        // Built only for the debug log below.
        String ids = "support: " + (idSupplier.isSupported() ? "true" : "false") + "\n"
                + "limit: " + (idSupplier.isLimited() ? "true" : "false") + "\n"
                + "OAID: " + idSupplier.getOAID() + "\n"
                + "VAID: " + idSupplier.getVAID() + "\n"
                + "AAID: " + idSupplier.getAAID() + "\n";

        Log.d(TAG, "onSupport: ids: \n" + ids);

        Log.e(TAG, "----22222---:" + System.currentTimeMillis());
        appIdsUpdater.onIdsValid(idSupplier);
    }

    /**
     * Receives the supplier from onSupport, whether the SDK filled it or it is the placeholder
     * used for a failure code.
     */
    public interface AppIdsUpdater {
        void onIdsValid(IdSupplier idSupplier);
    }


    /**
     * 加载assets文件中的Pem证书内容
     *
     * @param context application Context
     * @return 加载失败返回空字符串
     */
    public static String loadPemFromAssetFile(Context context, String assetsName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsName);
            //noinspection CharsetObjectCanBeUsed
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            StringBuilder builderRes = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builderRes.append(line).append('\n');
            }
            bufferedReader.close();
            return builderRes.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    /**
     * 保存方法
     */
    public static void savePreference(Context cxt, String key, Object value) {
        // A null value is ignored, so nothing is written or removed.
        if (value == null) {
            return;
        }
        SharedPreferences pref = cxt.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else {
            // Only Integer, Long, Float, Boolean and String can be stored; any other type throws.
            throw new IllegalArgumentException("不能存储这种类型");
        }
        // commit writes synchronously, so a following getPreference sees the value.
        editor.commit();
    }

    /**
     * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
     */
    public static Object getPreference(Context cxt, String key, Object defaultObject) {
        SharedPreferences pref = cxt.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return pref.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return pref.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return pref.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return pref.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof String) {
            return pref.getString(key, String.valueOf(defaultObject));
        }
        throw new IllegalArgumentException("不能得到这种类型");
    }

    /**
     * Requests OAID, VAID and AAID together.
     */
    public void getDeviceIds(Context context) {
        this.getDeviceIds(context, true, true, true);
    }
}
