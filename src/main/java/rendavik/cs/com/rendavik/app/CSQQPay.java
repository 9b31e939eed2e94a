/*
 * Lets page script open a pay page inside the app's own WebViewActivity.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 页面支付入口：打开支付页面
 */
public class CSQQPay {
    private Activity mActivity;

    public CSQQPay(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void openPay(String url) {
        Log.e("tag", "openPay 支付页面：" + url);
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        // WebViewActivity reads this same url extra in onCreate and loads it.
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }
}
