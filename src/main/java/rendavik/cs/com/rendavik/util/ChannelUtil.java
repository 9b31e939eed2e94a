/*
 * Reads game settings from a properties asset that is loaded once into a static cache, and applies
 * the configured screen orientation to an activity.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelUtil {
    public static Properties pro;

    /**
     * The first call loads the asset; if it cannot be opened, the empty cache is kept, every key
     * returns its default and the load is never retried.
     */
    public static String initProperties(Context context, String key, String defaultStr) {
        if (pro == null) {
            pro = new Properties();
            try {
                InputStream in = context.getAssets().open("h5game.properties");
                pro.load(in);
                in.close();
            } catch (IOException e) {
                Log.e("tag", "找不到配置文件");
            }
        }
        return pro.getProperty(key, defaultStr);
    }


    /**
     * screenType "1", which is also the default, forces landscape, "2" forces portrait, and any
     * other value leaves the orientation as it is; it is only set when it differs from the current
     * request.
     */
    public static void setScreenDirection(Activity activity) {
        //获取游戏横竖屏信息
        boolean game_screen = loadScreenStateConfig(activity).equals("1");
        if (game_screen) {//1横屏
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (loadScreenStateConfig(activity).equals("2")) {//2竖屏
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Returns an empty string when the asset or the key is missing.
     */
    public static String getGameId(Context context) {
        return initProperties(context, "gameId", "");
    }

    public static String loadGameConfig(Context context) {
        return initProperties(context, "game", "");
    }

    public static String loadScreenStateConfig(Context context) {
        return initProperties(context, "screenType", "1");
    }
}
