/*
 * Shows one pay page in a GameWebView: onCreate applies shared settings, exposes a CSPay bridge to
 * the page, then loads the url extra.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.WebViewUtils;

/**
 * 支付页面：加载 intent 中的 url，页面通过 CSPay 接口发起支付
 */
public class WebViewActivity extends Activity {

    private String TAG = "WebViewActivity";
    /**
     * The live pay page; WXWebViewActivity finishes it at last_server.php.
     */
    public static WebViewActivity webViewActivity;
    private GameWebView webView;
    private RelativeLayout rlCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first, so other screens can reach this instance while it lives.
        webViewActivity = this;
        setContentView(R.layout.webview_layout);
        rlCancel = findViewById(R.id.rl_cancel);
        rlCancel.setVisibility(View.GONE);
        webView = findViewById(R.id.webview);
        WebViewUtils.getIntance().webviewSetting(webView, this);
        // Added before loadUrl so the page finds the CSPay object from its first script.
        webView.addJavascriptInterface(new CSPay(this, webView), "CSPay");
        String url = getIntent().getStringExtra("url");
        Log.e(TAG, "支付页面url:" + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance created before this one is
        // destroyed stays reachable.
        if (webViewActivity == this) {
            webViewActivity = null;
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
