/*
 * Gates each attribution-SDK call on a switch read from the assets file h5game.properties. Each
 * public method reloads that file through getConfigInfo and acts only when today_is_switch is
 * exactly "true"; it returns early when the value is missing or empty. initToutiao or
 * toutiaoResume stores the application context in mContext, which the other reporting methods and
 * getOaid read. Until one of those two has run, getConfigInfo catches the failure from the null
 * context and the mContext-based methods report nothing. getOaid reads a static SDK field by
 * reflection and caches it in strOaid.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.ads.convert.flat.f.b;

import rendavik.cs.com.rendavik.beans.TodayConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.json.JSONObject;

public class ToutiaoSDKUtils {
    /**
     * Holds the application context from initToutiao or toutiaoResume, so it is not tied to one
     * screen's lifetime; it is null before either runs.
     */
    private static Context mContext;

    private static final String defautChannel="H5_9377";
    private static final String TAG = "ToutiaoSDKUtils";

    //oaid
    private static String strOaid="";
    public static boolean switch_sdk =true;
    /***
     * 初始化头条sdk
     */
    public static void initToutiao(Context context, String channelId)
    {
        // Only the stored copy is the application context; init below still receives the raw
        // context cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        mContext =context.getApplicationContext();
        //判断是否开启
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())) {
            return;
        }
        //判断是否开启
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {

            Log.e(TAG, "初始化头条");
            BDConvertConfig openConfig = new BDConvertConfig();
            openConfig.setEnableLog(true);
            BDConvert.INSTANCE.init(context, openConfig,(Activity) context );

            // The return value is discarded; the call only fills the strOaid cache if the SDK
            // field already holds a non-empty value.
            getOaid();
        }
    }

    /***
     * 头条：登录统计
     * @param context
     * @param logintype //登录方式
     */
    public static void collectToutiaoLogin(Context context, String logintype)
    {
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())) {
            return;
        }
        //判断是否开启
        if (getConfigInfo(context).getIs_switch().equals("true") ){
            Log.e(TAG, "统计头条登录");
            //统计登录
            try {
                JSONObject jsonObject = new JSONObject();
                // 标准参数：
                // 登录方式
                jsonObject.put("login_type", logintype);

                ConvertReportHelper.onEventV3("onEventLogin", jsonObject); //参数1：为上述event_type 参数2：即时上报数据
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /***
     * 头条:绑定用户id
     * @param uniId //用户id标识
     */
    public static void setUserUniqueID(String uniId)
    {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }
        //判断是否开启
        if (getConfigInfo(mContext).getIs_switch().equals("true") ){
            Log.e(TAG, "统计头条setUserUniqueID");
            try {
                JSONObject jsonObject = new JSONObject();
                // 标准参数：
                // id
                jsonObject.put("login_userId", uniId);

                ConvertReportHelper.onEventV3("setUserUniqueID", jsonObject); //参数1：为上述event_type 参数2：即时上报数据
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
      /***
     * 头条：注册统计
     * @param logintype 登录方式
     */
    public static void collectToutiaoRegister(String logintype)
    {
        // mContext is read here, so without an earlier initToutiao or toutiaoResume this method
        // returns without reporting.
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }
        //判断是否开启
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {

            Log.e(TAG, "统计头条注册");
            //统计注册
            // 参数1：标准参数 参数2：即时上报数据
            ConvertReportHelper.onEventRegister(logintype, true);
        }
    }

    /***
     * 头条：页面切换
     * @param context
     */
    public  static void toutiaoResume(Context context)
    {
        // This may be the first entry point, so it sets mContext when initToutiao has not.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())) {
            return;
        }
        //判断是否开启
        if (getConfigInfo(context).getIs_switch().equals("true") ){
            Log.e(TAG, "头条onResume");
        }

    }

    /***
     * 头条：页面关闭
     * @param context
     */
    public  static void toutiaoPause(Context context)
    {
        // The empty check reads mContext, while the equals check below reads the passed context.
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }

        //判断是否开启
        if (getConfigInfo(context).getIs_switch().equals("true") ){

            Log.e(TAG, "头条onPause");
        }


    }
    /***
     * 头条:支付统计
     * @param productId
     * @param count
     * @param contentType
     * @param price //
     * @param orderId
     */
    public  static void collectToutiaoPay(String productId,int count,String contentType,String price,String orderId)
    {

        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return;
        }
        //判断是否开启
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {

            Log.e(TAG, "头条支付人数统计");
            // Parses the price string as a double and truncates it toward zero, so "12.99" gives
            // 12. A non-numeric string throws NumberFormatException, which nothing here catches.
            int amount =(int)Double.parseDouble(price);
            // productId is passed for both of the first two arguments, and the currency is fixed
            // as "¥".
            ConvertReportHelper.onEventPurchase(productId, productId, orderId, count, contentType, "¥", true, amount);
             }
    }

    //初始化头条的参数
    public static TodayConfigInfo getConfigInfo(Context context)
    {
        // A new object on each call. If reading fails, its fields stay unset, so callers see an
        // empty switch and skip.
        TodayConfigInfo configInfo =new TodayConfigInfo();
        //读取配置参数
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open("h5game.properties");
            p.load(in);
            in.close();
            // Missing keys default to "". is_switch has no default and stays null when absent,
            // which is what the callers' empty checks rely on.
            configInfo.setAppId(p.getProperty("today_appId", ""));
            configInfo.setAppKey(p.getProperty("today_appKey", ""));
            configInfo.setAppName(p.getProperty("today_appName", ""));

            configInfo.setIs_switch(p.getProperty("today_is_switch"));
        } catch (IOException e) {
            Log.e(TAG, "找不到今日头条的配置参数 在h5game.properties配置文件"+e.toString());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return  configInfo;

    }


    /***
     * oaid获取
     */
    public static String getOaid()
    {

        // The null check returns "" before getConfigInfo can be handed a null context.
        if(mContext ==null || TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())) {
            return "";
        }
        //判断是否开启
        if (getConfigInfo(mContext).getIs_switch().equals("true") ){

            Log.e(TAG, "获取oaid:"+strOaid);
            try{

                // field.get(null) works only because the field read here is static; setAccessible
                // lifts the access check on it.
                Class<?> holderClass = Class.forName("com.bytedance.ads.convert.flat.f.b");

                Field field = holderClass.getDeclaredField("c");
                field.setAccessible(true);
                Log.e(TAG, "forName===OAID"+field.get(null));

                // Only a non-null, non-empty value replaces the cache, so an earlier strOaid
                // survives a later empty read.
                if(field.get(null)!=null&&!TextUtils.isEmpty(field.get(null).toString())){
                    strOaid = field.get(null).toString();
                }

            } catch(Exception e) {
                e.printStackTrace();
                // If reflection fails, this reads the same field through the direct import.
                try{
                    if( !TextUtils.isEmpty(b.c)){
                        strOaid =b.c;
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            // Returns the cached value, which stays "" if no non-empty value was ever read.
            return strOaid;

        }else
        {
            return "";
        }
    }
      }
