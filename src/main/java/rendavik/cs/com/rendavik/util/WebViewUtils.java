/*
 * Applies the game WebView's shared settings: JavaScript, DOM storage, file access, media playback
 * without a user gesture, default caching, and a GameWebviewClient bound to the given activity.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.webkit.WebSettings;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.app.GameWebviewClient;

/**
 * WebView 通用设置
 */
public class WebViewUtils {

    private static WebViewUtils webViewUtils = null;

    /**
     * Creates the single instance on the first call and returns that same one after.
     */
    public static WebViewUtils getIntance() {
        if (webViewUtils == null) {
            webViewUtils = new WebViewUtils();
        }
        return webViewUtils;
    }

    public void webviewSetting(GameWebView webView, Activity activity) {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript
        mWebSettings.setDomStorageEnabled(true);// 允许使用本地存储
        mWebSettings.setAllowFileAccess(true);// 支持文件
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);// 音视频无需手势即可播放
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setWebViewClient replaces any client set on this view before.
        webView.setWebViewClient(new GameWebviewClient(activity));
    }
}
