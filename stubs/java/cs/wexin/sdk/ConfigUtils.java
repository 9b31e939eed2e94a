/* Stand-in for the login SDK's ConfigUtils: reads the QQ and WeChat app ids ("qq_appid", "wx_appid")
 * from the h5game.properties asset. */
package cs.wexin.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {
    private String qqAppId;
    private String wxAppId;

    public static ConfigUtils loadProConfig(Context context) {
        ConfigUtils config = new ConfigUtils();
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("h5game.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            Log.e("ThirdPartyLogin", "找不到登录的配置参数 在h5game.properties配置文件" + e.toString());
        }
        config.qqAppId = properties.getProperty("qq_appid", "");
        config.wxAppId = properties.getProperty("wx_appid", "");
        return config;
    }

    public String getQQAppId() {
        return qqAppId;
    }

    public String getWXAppId() {
        return wxAppId;
    }
}
