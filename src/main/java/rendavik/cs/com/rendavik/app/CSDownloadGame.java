/*
 * Lets page script open a download address in another app through an ACTION_VIEW intent.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * 在浏览器中打开游戏下载地址
 */
public class CSDownloadGame {
    private Activity mActivity;

    public CSDownloadGame(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void getGameUrl(String url) {
        Log.e("tag", "getGameUrl 下载地址：" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK starts the viewer in its own task rather than on this activity's stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
