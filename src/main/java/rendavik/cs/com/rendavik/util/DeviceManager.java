/*
 * Collects device facts as strings through one shared instance: a phone identifier, the current
 * time, the network operator name and the screen size. When reading the identifier throws, it
 * falls back to the OAID that GismSDKUtil stores in OaIdUtils.
 */
package rendavik.cs.com.rendavik.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cs.csgamesdk.util.OaIdUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class DeviceManager {

    private  static DeviceManager deviceManager;

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two threads that
     * both passed the first check from each building one.
     */
    public static DeviceManager getInstance(){
         if(deviceManager == null) {
             synchronized (DeviceManager.class) {
                 if (deviceManager == null) {
                     deviceManager = new DeviceManager();
                 }
             }
         }
         return deviceManager;
    }



    /** 获取IMEI 或设备唯一标识**/
    public String getImei(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//获取系统服务
            // Without READ_PHONE_STATE this returns an empty string, not the OAID; a null tm skips
            // this check, so getDeviceId throws and the catch branch answers.
            if (tm != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            return tm.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
            if(!TextUtils.isEmpty(OaIdUtils.getOAID())){
                return OaIdUtils.getOAID();
            }
            return "";
        }
    }


    /** 获取系统时间**/
    public String getTime(){
        // Gives an eight-digit year-month-day, a space, then 24-hour time with colons.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /** 获取运营商**/
    public String getOperators(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperatorName();
        }
        return "";
    }

    /** 获取分辨率**/
    public String getResolution(Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            // A 1080 by 1920 pixel display gives "1080*1920".
            return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        }
        return "";
    }
}
