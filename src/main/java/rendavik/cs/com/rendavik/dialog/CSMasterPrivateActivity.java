/*
 * Opens a screen that loads one agreement page into a GameWebView, chosen by the intent extra
 * "type". For "yhxy", "ysxy" and "etyx", a non-empty URL saved in preferences under "yhxy", "ysxy"
 * or "etxy" takes the place of a built-in address. A missing or unknown type loads the default
 * page. Links open inside the same view, Back steps through its history before closing, and the
 * close text finishes the activity.
 */
package rendavik.cs.com.rendavik.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.util.ResourceUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

public class CSMasterPrivateActivity extends Activity {

    private GameWebView mWebView;
    private TextView mTxtClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init so that the views it looks up exist.
        setContentView(ResourceUtil.getLayoutId(this,"cs_webview_agreement"));
        init();
        processLogic();
    }

    private void init(){
        mWebView = findViewById(ResourceUtil.getId(this,"web_agreement"));
        mTxtClose = findViewById(ResourceUtil.getId(this,"txt_agreement_close"));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // JavaScript and DOM storage are enabled so that scripted pages using local and session
        // storage work.
        webSettings.setJavaScriptEnabled(true);  //Set web view to support JavaScript
        webSettings.setGeolocationEnabled(true);  //Enable Geolocation
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        /*
         * 把它改為 true，否則在 LocalStorage、SessionStorage無法使用
         */
        webSettings.setDomStorageEnabled(true);  //Enable DOM storage API

        //Request the View to be given focus upon creation.
        mWebView.requestFocus();

        // Enable support of file access, app cache and databases
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);

        // A cached copy is used whenever one exists, even an expired one, so a changed page at the
        // same URL may keep showing its older version.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //Allow JavaScript to open windows automatically
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void processLogic(){
        String type = getIntent().getStringExtra("type");
        // Default page for a missing or unknown type.
        String url = "https://wvw.portal-com.example/tg/test_yhxy.html";
        if("yhxy".equals(type)){
            // Only a non-empty saved value replaces the default.
            if(!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(this,"yhxy", ""))){
                url = (String) SharedPreferenceUtil.getPreference(this,"yhxy", "");
            }
            Log.e("yhxy","yhxy:"+SharedPreferenceUtil.getPreference(this,"yhxy", ""));
        }else if("ysxy".equals(type)){
            url = "https://wvw.portal-cn.example/tg/xyyqx.html?1612844094";
            if(!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(this,"ysxy", ""))){
                url = (String) SharedPreferenceUtil.getPreference(this,"ysxy", "");
            }
            Log.e("ysxy","ysxy:"+SharedPreferenceUtil.getPreference(this,"ysxy", ""));
        }else if ("etyx".equals(type)){
            // The type value here is "etyx", while the preference key read below is "etxy".
            url = "https://wvw.portal-com.example/tg/test_wcnbhxy.html";
            if(!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(this,"etxy", ""))){
                url = (String) SharedPreferenceUtil.getPreference(this,"etxy", "");
            }
            Log.e("etxy","etxy:"+SharedPreferenceUtil.getPreference(this,"etxy", ""));
        }
        mWebView.loadUrl(url);
        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A WebView holds a single client, so the client set further down replaces this one once
        // that call runs.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mTxtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is the client that stays in place. Its page-start and page-finish callbacks only
        // call super.
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Loads each followed link in this same WebView and returns true, so the system does
            // not hand the link to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //加载需要跳转的链接
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed first, then the WebView is destroyed to free its resources.
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through page history while there is any. Otherwise the default key handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
