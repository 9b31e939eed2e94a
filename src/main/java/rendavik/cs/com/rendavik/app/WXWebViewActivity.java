package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.TTChannelUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WXWebViewActivity extends Activity implements View.OnClickListener {

    private String TAG = "WXWebViewActivity";
    private GameWebView webView;
    private Button btn;
    private String url;
    private TextView tvCancel;
    private RelativeLayout rlCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        rlCancel = findViewById(R.id.rl_cancel);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        // The "url" extra must be present, since contains is called on it right away.
        url = getIntent().getStringExtra("url");
        if (url.contains("https://admin.qidian.qq.com/template/blue/wpa/link.html?")) {
            rlCancel.setVisibility(View.VISIBLE);
        } else {
            rlCancel.setVisibility(View.GONE);
        }

        // webviewSetting runs later, before loadUrl, and turns DOM storage and app cache back on
        // with LOAD_DEFAULT, so those values are in effect when the page loads.
        webView.getSettings().setDomStorageEnabled(false); // 关闭webview中缓存
        webView.getSettings().setDatabaseEnabled(false); // 关闭webview中数据库的使用
        webView.getSettings().setAppCacheEnabled(false);// 关闭webview中缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不从缓存区获取资源
        webViewClearCache();
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // A missing "referer" extra puts a null header value in the map.
        extraHeaders.put("referer", getIntent().getStringExtra("referer"));
        String apk_referer = TTChannelUtils.getChannelId(this);
        url = modifyUrl(url, apk_referer);
        Log.e(TAG, "2 获取加载url:" + url);
        webviewSetting();
        webView.loadUrl(url, extraHeaders);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "3 获取加载url:" + url);
                webViewClearCache();
                // Checked before the payment scheme; returning true stops the WebView from loading
                // either URL.
                if (url.contains("last_server.php")) {// 这里是关闭当前页面 判断逻辑
                    Log.e(TAG, "----finish----");
                    if (WebViewActivity.webViewActivity != null) {
                        WebViewActivity.webViewActivity.finish();
                    }
                    finish();
                    return true;
                }

                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the weixin scheme, a toast asks the user to install
                        // WeChat or pay by scanning; the screen closes either way.
                        Toast.makeText(WXWebViewActivity.this, "请安装微信或选择扫码支付", Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return true;
                }
                // Any other URL loads in this WebView.
                return false;
            }
        });
    }

    // Sets or appends the apk_referer query parameter of the url
    public static String modifyUrl(String url, String newReferenceId) {
        // Splits on "?". "a?x=1&apk_referer=old" with "c1" gives "a?x=1&apk_referer=c1", and
        // "a?x=1" gets "&apk_referer=c1" appended. "a" and "a?" both become "a?apk_referer=c1",
        // because split drops the trailing empty part.
        StringBuilder newUrl = new StringBuilder();
        String[] urls = url.split("\\?");
        newUrl.append(urls[0]);
        if (urls.length > 1) {
            newUrl.append("?");
            String parameterStr = urls[1];
            String[] parameter = parameterStr.split("&");
            boolean isModify = false;
            for (int i = 0; i < parameter.length; i++) {
                // Every parameter starting with apk_referer= is replaced, so duplicates all get
                // the new id.
                if (parameter[i].startsWith("apk_referer=")) {
                    parameter[i] = "apk_referer=" + newReferenceId;
                    isModify = true;
                }
            }
            if (!isModify) {//没有修改则直接拼接
                newUrl.append(urls[1]).append("&").append("apk_referer=").append(newReferenceId);
            } else {
                newUrl.append(String.join("&", parameter));
            }
        } else {
            newUrl.append("?").append("apk_referer=").append(newReferenceId);
        }
        return newUrl.toString();
    }

    /**
     * Enables JavaScript, DOM storage, file access, zoom, geolocation and script-opened windows,
     * and lets media play without a tap from JELLY_BEAN_MR1 on.
     */
    public void webviewSetting() {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript
        mWebSettings.setDomStorageEnabled(true);// 允许使用本地存储
        mWebSettings.setAllowFileAccess(true);// 支持文件
        // 支持ZOOM
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setAppCacheEnabled(true); // 开启webView缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebSettings.setMediaPlaybackRequiresUserGesture(false);// webview播放音频设置
        }

    }

    @Override
    public void onClick(View v) {
        // Only the cancel text closes the screen; other views are ignored.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }

    }

    /**
     * Runs in onCreate before the first load and again on every shouldOverrideUrlLoading call;
     * clearCache(true) also removes cached files on disk.
     */
    private void webViewClearCache() {
        Log.e(TAG, "===========webViewClearCache");
        webView.clearHistory();
        webView.clearFormData();
        this.getCacheDir().delete(); // 删除主工程目录下的文件 缓存
        this.deleteDatabase("WebView.db");
        this.deleteDatabase("WebViewCache.db");
        webView.clearCache(true);
    }


    @Override
    protected void onDestroy() {
        Log.e("tag", "Pay onDestroy");
        // super.onDestroy runs first. Errors while deleting cache files are only logged, so the
        // WebView below is still torn down.
        super.onDestroy();
        try {
            File dir = webView.getContext().getCacheDir(); // 删除app缓存
            if (dir != null && dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File childFile : files) {
                    childFile.delete();
                }
                dir.delete();
            }
        } catch (Exception e) {
            Log.e(TAG, "onDestroy:" + e.toString());
        }
        // Child views are removed before destroy, and the field is then cleared so the activity no
        // longer holds the WebView.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

}
