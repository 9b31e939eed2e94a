/*
 * Holds the three text values of one gism config entry, each settable and readable; is_switch
 * stays a raw string and is never parsed to a boolean.
 */
package rendavik.cs.com.rendavik.beans;

/**
 * gism 统计的配置参数，来自 h5game.properties。
 */
public class GismConfigInfo {
    private String appId;
    private String appName;
    private String is_switch;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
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
}
