/*
 * Connects the game to the GISM analytics SDK. init reads the switch, app id and app name from the
 * h5game.properties asset and sets the static OPEN flag. When the config is complete, it starts
 * the SDK and requests the OAID. Each reporting method calls GismSDK only while OPEN is true. The
 * OAID callback stores the value in OaIdUtils, where DeviceManager.getImei reads it as its
 * fallback.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.util.OaIdUtils;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;

import rendavik.cs.com.rendavik.beans.GismConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GismSDKUtil {
    public static String TAG = "h5_gism";
    /**
     * Set by init and read by every reporting method; it starts false, and a missing switch key
     * leaves it unchanged.
     */
    public static boolean OPEN;



    /**
     * 初始化 GISM SDK
     */
    public static void init(Application app, String gameId) {
        // Each getConfigInfo call reopens and reparses the asset, so init reads the file several
        // times; a missing gism_is_switch key yields null here and ends init.
        if(TextUtils.isEmpty(getConfigInfo(app).getIs_switch())){
            return;
        }
        // Only the exact lowercase string "true" enables the SDK; "TRUE" or "1" take the else
        // branch.
        if (getConfigInfo(app).getIs_switch().equals("true")){
            Log.e(TAG,"gism start init appid:"+getConfigInfo(app).getAppId()+" "+getConfigInfo(app).getAppName());
            OPEN =true;

            String appId = getConfigInfo(app).getAppId();
            String appName = getConfigInfo(app).getAppName();
            // The gameId becomes the SDK channel; if any of the three is empty, OPEN is reset to
            // false.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(gameId)) {
                Log.e(TAG,"GISM init not null");
                OPEN =true;
                GismSDK.init(GismConfig.newBuilder(app).appID(appId).appName(appName).appChannel(gameId).build());
                System.out.println("GISM init success");
                // Called after GismSDK.init and while OPEN is true, which getOaid requires before
                // it does anything.
                getOaid();
            }else {
                Log.e(TAG,"GISM init  null");
                OPEN =false;
            }
        }else {
            OPEN =false;
            Log.e(TAG,"gism SDK   not open");
        }
    }


    /** 打开游戏 **/
    public static void onLaunchApp() {
        if(OPEN) {
            Log.e(TAG,"GISM launchApp");
            GismSDK.onLaunchApp();
        }
    }


    /** 退出游戏 **/
    public static void onExitApp() {
        if(OPEN) {
            Log.e(TAG,"GISM exitApp");
            GismSDK.onExitApp();
        }
    }


    /**
     * 注册
     * @param registerType 注册方式
     */
    public  static void logRegister(String registerType) {
        if(OPEN) {
            Log.e(TAG,"GISM register");
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(registerType).build());
        }
    }


    /**
     * 支付下单
     *
     * @param amount     支付金额
     */
    public  static void logPay(String amount) {
        if(OPEN) {
            Log.e(TAG,"GISM pay");
            // The amount string is parsed as a float, so "6.00" reports 6.0; text that is not a
            // number throws NumberFormatException here.
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(Float.parseFloat(amount)).build());
        }
    }


    /**
     * 创建角色
     */
    public  static void logCreateRole() {
        if(OPEN) {
            Log.e(TAG,"GISM createRole");
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        }
    }


    /**
     * 升级
     * @param level 等级
     */
    public  static void logLevelUp(int level) {
        if(OPEN) {
            Log.e(TAG,"GISM levelUp");
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
        }
    }

    /**
     * 获取oaid
     */
    public static void getOaid() {
        if(OPEN) {
            Log.e(TAG,"getOaid");
            GismSDK.getOaid(new onOaidGetCallback() {
                @Override
                public void onOaidGet(String oaid) {
                    // An empty result leaves any earlier OaIdUtils value in place.
                    if (TextUtils.isEmpty(oaid)) {
                        Log.e(TAG,"getOaid is null");
                    } else {
                        OaIdUtils.setOAID(oaid);
                        Log.e(TAG,"getOaid:"+oaid);
                    }
                }
            });
        }
    }

     /**
      * Builds a fresh GismConfigInfo on every call; if the asset cannot be opened or read, the
      * fields stay unset and only a log line records it.
      */
     public static GismConfigInfo getConfigInfo(Context context){
        GismConfigInfo info = new GismConfigInfo();
        Properties properties = new Properties();
        try {
            InputStream inp = context.getAssets().open("h5game.properties");
            properties.load(inp);
            inp.close();
            // The id and name default to empty strings, but the switch has no default, which is
            // why init tests it with TextUtils.isEmpty.
            info.setAppId(properties.getProperty("gism_appid",""));
            info.setAppName(properties.getProperty("gism_app_name", ""));
            info.setIs_switch(properties.getProperty("gism_is_switch"));
        } catch (IOException e) {
            Log.e(TAG,"找不到gism统计的配置参数z在 h5game.properties配置文件");
        }
        return info;
    }
}
