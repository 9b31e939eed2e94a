/*
 * Holds four text settings for one config entry; appName can be set but is read back only through
 * toString.
 */
package rendavik.cs.com.rendavik.beans;

/**
 * 今日头条（巨量引擎）的配置参数，来自 h5game.properties。
 */
public class TodayConfigInfo {
    private String appId;
    private String appKey;
    private String appName;
    private String is_switch;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIs_switch() {
        return is_switch;
    }

    public void setIs_switch(String is_switch) {
        this.is_switch = is_switch;
    }

    // TTChannelUtils looks for "null" or "false" in this text, so it carries all four values.
    @Override
    public String toString() {
        // Plain string concatenation, so a field never set prints as null, e.g. appKey=null, and
        // an is_switch of false prints as is_switch=false.
        return "TodayConfigInfo{appId=" + appId + ", appKey=" + appKey + ", appName=" + appName
                + ", is_switch=" + is_switch + "}";
    }
}
