/*
 * Listens for long presses on a GameWebView. When one lands on an image, it downloads that image
 * on a new thread into the app's external pictures folder, then shows the outcome in a toast on
 * the UI thread.
 */
package rendavik.cs.com.rendavik.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * WebView 长按监听：长按图片时下载并保存到应用的图片目录
 */
public class ImageDowload implements View.OnLongClickListener {

    private static final String TAG = "ImageDowload";
    private Activity mActivity;
    private GameWebView mWebView;

    public ImageDowload(Activity activity, GameWebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        // The hit test describes the last touched element; for the two image types its extra holds
        // the image address.
        WebView.HitTestResult result = mWebView.getHitTestResult();
        int type = result.getType();
        final String imgUrl = result.getExtra();
        if ((type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) && !TextUtils.isEmpty(imgUrl)) {
            // 网络请求不能在主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveImage(imgUrl);
                }
            }).start();
            // Returning true consumes the long press; false lets the WebView's default handling
            // run.
            return true;
        }
        return false;
    }

    private void saveImage(String imgUrl) {
        String message;
        HttpURLConnection conn = null;
        try {
            // The name is the address's last path segment, e.g. a path /img/a/pic.png gives
            // pic.png; an empty one becomes the current time in milliseconds plus .jpg.
            String fileName = Uri.parse(imgUrl).getLastPathSegment();
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".jpg";
            }
            File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
            conn = (HttpURLConnection) new URL(imgUrl).openConnection();
            InputStream in = conn.getInputStream();
            // FileOutputStream truncates, so an image whose name is already saved replaces the old
            // file.
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            Log.e(TAG, "图片已保存：" + file.getAbsolutePath());
            message = "图片已保存至" + file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "保存图片失败：" + e.toString());
            // Any failure, from a bad address to a full disk, ends in this one message.
            message = "保存失败";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final String toast = message;
        // A toast must be shown from the UI thread, not the download thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, toast, Toast.LENGTH_LONG).show();
            }
        });
    }
}
