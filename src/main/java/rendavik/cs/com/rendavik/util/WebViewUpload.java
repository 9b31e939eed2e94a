/*
 * Bridges WebView file-upload requests to the system picker. The chooser callbacks store the
 * page's pending ValueCallback and launch an image-only GET_CONTENT chooser tagged with
 * REQUEST_CODE. The host Activity has to forward the matching onActivityResult to
 * uploadImgFromSysPhotos, which hands the picked Uri back and clears the callback. Two fields
 * cover the single-Uri and Uri-array callback forms.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewUpload extends WebChromeClient {
    private Activity mActivity;
    /**
     * The host activity compares the result's requestCode with this before calling
     * uploadImgFromSysPhotos.
     */
    public static final int REQUEST_CODE = 10001;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessages;


    public WebViewUpload(Activity activity)
    {
        mActivity =activity;
    }

    // 旧版 WebView 的文件选择回调
    public void openFileChooser(ValueCallback uploadMsg) {

        mUploadMessage = uploadMsg;
        goToPhotos();
    }

    // 5.0 及以上 WebView 的文件选择回调
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessages = filePathCallback;
        goToPhotos();
        // Returning true commits this client to answering filePathCallback later, which
        // uploadImgFromSysPhotos does.
        return true;
    }

    public void goToPhotos() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "选择操作"), REQUEST_CODE);
    }


    /**
     * 将选中的图片回传给网页
     * @param resultCode
     * @param data
     */
    public void uploadImgFromSysPhotos(int resultCode, Intent data) {
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        // The pending callback gets the pick; on cancel or empty data, null is delivered.
        if (mUploadMessages != null) {
            mUploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessages = null;
            return;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
        }
        // Cleared so the same callback is not answered twice.
        mUploadMessage = null;
    }


    public void openFileChooser(ValueCallback callback, String acceptType) {
        openFileChooser(callback);
    }

    /**
     * acceptType and capture are both ignored.
     */
    public void openFileChooser(ValueCallback uploadMsg,
                                String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }
}
