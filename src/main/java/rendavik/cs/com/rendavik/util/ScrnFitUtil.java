/*
 * Decides whether the device screen has a notch and how tall it is, by the device brand.
 * isExistBang refreshes the cached brand from Build.BRAND and then checks a package-manager system
 * feature or calls a vendor class through reflection. gainBangHeight depends on that cached brand,
 * so it returns 0 unless isExistBang or gainPhoneType ran first. Reflection failures are logged
 * and leave the default result of false or 0.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

public class ScrnFitUtil {
    /**
     * Feature flag passed to the vendor isFeatureSupport query.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    /**
     * Brand cache shared by both queries; empty until gainPhoneType runs.
     */
    private static String phoneType = "";//手机类型

    //判断是否有刘海

    public static boolean isExistBang(Context context) {//是否有刘海
        PackageManager pm;
        boolean ret = false;
        gainPhoneType();
        // Matches Build.BRAND exactly and case-sensitively; any brand without a case returns
        // false.
        switch (phoneType) {
            case "OPPO":
                pm = context.getPackageManager();
                ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                break;
            case "vivo":
                try {
                    Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
                    Method get = c.getMethod("isFeatureSupport", int.class);
                    // The receiver argument is the Class object, which works because the invoked
                    // method is static.
                    ret = (boolean) get.invoke(c, VIVO_NOTCH);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "hasNotchAtVivo Exception");
                }
                break;
            case "HUAWEI":
                try {
                    Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                    boolean hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
                    // CDY-AN20 机型按无刘海处理
                    if (!getSystemModel().equals("CDY-AN20")) {
                        ret = hasNotch;
                    }
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "hasNotchAtHuawei Exception");
                }
                break;
            // This brand shares the default path and reports no notch, although gainBangHeight
            // does query a size for it.
            case "HONOR":
            default:
                break;
        }
        return ret;
    }


    public static int gainBangHeight(Context context) {//获取刘海高度
        if (TextUtils.isEmpty(phoneType)) {
            return 0;
        }
        // Index 1 holds the height in pixels; {0, 0} remains when the brand has no case or
        // reflection fails.
        int[] ret = new int[]{0, 0};
        switch (phoneType) {
            case "OPPO":
                // Fixed raw pixel height, not scaled by density, unlike the 26dp value below.
                ret[1] = 80;
                break;
            case "vivo":
                ret[1] = DensityUtil.dip2px(context, 26f);
                break;
            case "HONOR":
            case "HUAWEI":
                try {
                    Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                    // The vendor returns an int array whose second element is taken as the height.
                    ret = (int[]) get.invoke(HwNotchSizeUtil);
                } catch (ClassNotFoundException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
                } catch (Exception e) {
                    Log.e("Notch", "getNotchSizeAtHuawei Exception");
                }
                break;
        }
        return ret[1];
    }

    public static String gainPhoneType() {//获取手机类型
        phoneType = Build.BRAND;
        Log.e("tag", "brand:" + phoneType);
        return phoneType;
    }

    public static String getSystemModel() {//获取手机型号
        Log.e("tag", "机型：" + android.os.Build.MODEL);
        return android.os.Build.MODEL;
    }
}
