/*
 * Runs a runtime permission flow for phone state and then storage, and reports device activation
 * with an identifier and an OAID. applyPermission stores a completion callback, reads server-set
 * switches and refusal flags from shared preferences, and then either shows an explanation dialog
 * that leads to the system prompt, or activates straight away and reports false. The host activity
 * has to forward its permission results to onRequestPermissionsResult, which records refusals, may
 * chain a storage request, activates the device and reports true. The callback field is cleared
 * right after each report, and device_imei is a static written by every activation path.
 */
package rendavik.cs.com.rendavik.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.OaIdUtils;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.dialog.CSMasterApplyPermissionDialog;

import java.util.UUID;

public class CSPermissionManager {
    /**
     * Request codes matched in onRequestPermissionsResult; the activity must pass them through
     * unchanged for the flow to continue.
     */
    public static final int READ_PHONE_REQUEST_CODE = 42000;
    public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 42001;
    private static CSPermissionManager instance;
    /**
     * Completion listener for the current flow; every path that reports through it sets it to null
     * afterwards, so a later result reports nothing.
     */
    private CompleteCallBack completeCallBack;
    private static final String TAG = CSPermissionManager.class.getSimpleName();

    public interface CompleteCallBack {
        void finishResult(boolean isSuccess);
    }

    /**
     * Lazily creates the single shared instance, checking again under the class lock so that two
     * threads arriving together build only one.
     */
    public static CSPermissionManager getInstance() {
        if (null == instance) {
            synchronized (CSPermissionManager.class) {
                if (null == instance) {
                    instance = new CSPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Identifier from the most recent activation path; the OAID callbacks read it when they run,
     * so they see whatever value was set last.
     */
    public static String device_imei = "";

    /**
     * Targets below API 23 and apps already holding phone state activate at once and report false;
     * otherwise the server switch and the refusal flags choose between the dialog and an immediate
     * false.
     */
    public void applyPermission(final Activity activity, String gameId, String referer, CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
        // Runtime prompts apply only when the app targets API 23 or higher; below that, manifest
        // permissions are granted at install time.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //服务器控制的权限申请开关
                boolean yd_permission_control = (boolean) SharedPreferenceUtil.getPreference(activity, "yd_first_permission", true);
                Log.e(TAG, "首次打开应用，服务器控制 权限申请开关---" + (yd_permission_control ? "开启 向玩家申请权限" : "已关闭 不向玩家申请权限"));
                if (yd_permission_control) {
                    boolean refuse_read_phone_permission = (boolean) SharedPreferenceUtil.getPreference(activity, "h5_refuse_read_phone_permission", false);
                    boolean yd_pop_permission = (boolean) SharedPreferenceUtil.getPreference(activity, "yd_pop_permission", false);
                    // Asks unless the player refused before; a stored refusal is overridden only
                    // when yd_pop_permission is true. E.g. refused true and pop false reach the
                    // else branch, which reports false with no dialog and no activation.
                    if (!refuse_read_phone_permission) {
                        requestPermissions(activity);
                    } else if (refuse_read_phone_permission && yd_pop_permission) {
                        requestPermissions(activity);
                    } else {
                        if (completeCallBack != null) {
                            completeCallBack.finishResult(false);
                        }
                        this.completeCallBack = null;
                    }
                } else {
                    //服务器关闭了权限申请
                    device_imei = DevicesUtil.getIMEI(activity);
                    Log.e(TAG,  "首次控制不申请权限 设备号：" + device_imei);
                    OaIdUtils.initOAID(activity, new OaIdUtils.CSOAIDCallBack() {
                        @Override
                        public void getOAIDSuccess(String oaid) {
                            Log.e(TAG, "targetSdkVersion:" + activity.getApplicationInfo().targetSdkVersion + " oaid：" + oaid);
                            CSDataUtils.active(activity, gameId, device_imei, referer, oaid);
                            //百度OAID设置
                            BaiduDataUtils.setOaid(oaid);
                        }
                    });
                    if (completeCallBack != null) {
                        completeCallBack.finishResult(false);
                    }
                    this.completeCallBack = null;
                }
            } else {
                //6.0 已经授予权限
                device_imei = DevicesUtil.getIMEI(activity);
                Log.e(TAG, "设备号：" + device_imei);
                OaIdUtils.initOAID(activity, new OaIdUtils.CSOAIDCallBack() {
                    @Override
                    public void getOAIDSuccess(String oaid) {
                        Log.e(TAG, "targetSdkVersion:" + activity.getApplicationInfo().targetSdkVersion + " oaid：" + oaid);
                        CSDataUtils.active(activity, gameId, device_imei, referer, oaid);
                        //百度OAID设置
                        BaiduDataUtils.setOaid(oaid);
                    }
                });
                if (null != completeCallBack) {
                    completeCallBack.finishResult(false);
                }
                this.completeCallBack = null;
            }
        } else {
            //6.0以下无需动态申请权限
            device_imei = DevicesUtil.getIMEI(activity);
            Log.e(TAG, "设备号：" + device_imei);
            OaIdUtils.initOAID(activity, new OaIdUtils.CSOAIDCallBack() {
                @Override
                public void getOAIDSuccess(String oaid) {
                    Log.e(TAG, "targetSdkVersion:" + activity.getApplicationInfo().targetSdkVersion + " oaid：" + oaid);
                    CSDataUtils.active(activity, gameId, device_imei, referer, oaid);
                    //百度OAID设置
                    BaiduDataUtils.setOaid(oaid);
                }
            });
            if (null != completeCallBack) {
                completeCallBack.finishResult(false);
            }
            this.completeCallBack = null;
        }
    }

    /**
     * Continuing opens the system prompt, whose answer arrives in onRequestPermissionsResult;
     * declining stores the refusal, reports false and activates with the channel id as the
     * referer.
     */
    private void requestPermissions(final Activity activity) {
        new CSMasterApplyPermissionDialog(activity,
                new CSMasterApplyPermissionDialog.OnClickListener() {
                    @Override
                    public void applyResult(boolean isContinue) {
                        if (isContinue) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_REQUEST_CODE);
                        } else {
                            Log.e("h5sdk", "拒绝读取手机权限");
                            SharedPreferenceUtil.savePreference(activity, "h5_refuse_read_phone_permission", true);
                            //确保completeCallBack只回调一次并置空
                            if (completeCallBack != null) {
                                completeCallBack.finishResult(false);
                                completeCallBack = null;
                                // Activation sits inside the null check, so once the callback is
                                // cleared a second decline in the same flow does not activate
                                // again.
                                sdk_active(activity, ChannelUtil.getGameId(activity), TTChannelUtils.getChannelId(activity));
                            }
                        }
                    }
                }).show();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, final String gameId, final String referer) {
        // Request code 0 is not one of this class's codes; it sets the global write flag whatever
        // the result was.
        if (requestCode == 0) {
            Constants.WRITE_PERMISSION = 1;
        }
        if (requestCode == READ_PHONE_REQUEST_CODE) {
            // A cancelled prompt delivers empty arrays: no answer, so no refusal is recorded.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_GRANTED;
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Log.e("h5sdk", "拒绝读取手机权限");
                SharedPreferenceUtil.savePreference(activity, "h5_refuse_read_phone_permission", true);
            }
            // After the phone answer, storage is requested next if either read or write storage is
            // missing, under the same server switch but with its own refusal flag; a stored
            // refusal with yd_pop_permission false skips the prompt without a word.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                boolean yd_permission_control = (boolean) SharedPreferenceUtil.getPreference(activity, "yd_first_permission", true);
                Log.e("h5sdk", "首次打开应用，服务器控制 权限申请开关---" + (yd_permission_control ? "开启 向玩家申请权限" : "已关闭 不向玩家申请权限"));
                if (yd_permission_control) {
                    boolean refuse_write_permission = (boolean) SharedPreferenceUtil.getPreference(activity, "h5_refuse_read_write_storage_permission", false);
                    boolean yd_permission = (boolean) SharedPreferenceUtil.getPreference(activity, "yd_pop_permission", false);
                    if (!refuse_write_permission) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else if (refuse_write_permission && yd_permission) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                    }
                }
            }
            // Activation follows every phone answer, granted or refused, using the gameId and
            // referer the caller passes in.
            sdk_active(activity, gameId, referer);
        }
        if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            // An empty result array counts as granted here as well, so only an explicit denial
            // stores the storage refusal flag.
            int grantResult = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_GRANTED;
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Log.e("h5sdk", "拒绝读取手机权限");
                SharedPreferenceUtil.savePreference(activity, "h5_refuse_read_write_storage_permission", true);
            }
        }

        // Reports true for whichever result arrives first while a callback is pending, even a
        // refusal; after the phone answer it has already fired, so the chained storage answer
        // reports nothing.
        if (null != completeCallBack) {
            completeCallBack.finishResult(true);
            completeCallBack = null;
        }
    }


    /**
     * A previously saved random id wins over the device IMEI. With nothing saved and an empty
     * IMEI, an id of "h5sdk-" plus a random UUID is generated and saved so later runs reuse it;
     * with nothing saved and a readable IMEI, the IMEI is used and nothing is stored.
     */
    private static void sdk_active(final Activity activity, final String gameId, final String referer) {
        try {
            device_imei = DevicesUtil.getIMEI(activity);
            String imeiold = String.valueOf(SharedPreferenceUtil.getPreference(activity, "randomIMEI", ""));
            if (TextUtils.isEmpty(imeiold)) {
                if (TextUtils.isEmpty(device_imei)) {
                    device_imei = "h5sdk-" + UUID.randomUUID().toString();
                    SharedPreferenceUtil.savePreference(activity, "randomIMEI", device_imei);
                }
            } else {
                device_imei = String.valueOf(SharedPreferenceUtil.getPreference(activity, "randomIMEI", ""));
            }
        } catch (Exception e) {
            // Any failure while reading the identifier falls back to a fixed placeholder, so
            // activation still receives a value.
            device_imei = "XXXX";
        }
        // CSDataUtils.active is called only from inside the OAID callback, so activation depends
        // on that callback firing.
        OaIdUtils.initOAID(activity, new OaIdUtils.CSOAIDCallBack() {
            @Override
            public void getOAIDSuccess(String oaid) {
                CSDataUtils.active(activity, gameId, device_imei, referer, oaid);
                //百度OAID设置
                BaiduDataUtils.setOaid(oaid);
            }
        });
    }
}
