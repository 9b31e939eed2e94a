/*
 * Shows a quit dialog with an exit button, a close icon and a web view whose content comes from a
 * server response. The overridden hooks split the setup: loadLayout sets the content view,
 * findViewById binds the views and the touch handler, processLogic configures the web view and
 * posts the request, and setListener wires the clicks. The request callback fills the shared text
 * and url fields, and the touch handler later reads url to decide what to open. Pressing exit only
 * forwards to the callback given to setExiCallback, while the close icon dismisses the dialog.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSExitCallback;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.http.CSHttpRequestAsyTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建游戏退出弹窗
 */
public class CSExitDialog extends BaseDialog {
    private Button btnExit;
    private ImageView ivClose;
    private GameWebView webView;
    /**
     * Raw ext4 value from the last parsed response; it is loaded as given when it contains "img",
     * otherwise it is wrapped in a styled div.
     */
    private String text;
    private String title;
    /**
     * Link from the response's url key, read by the touch listener; it stays null until a response
     * has been parsed.
     */
    private String url;
    /**
     * Must be set through setExiCallback before the exit button can be pressed, because onClick
     * calls it directly.
     */
    private CSExitCallback callback;
    private float initX, initY;
    private Activity mActivity;

    /**
     * Keeps the activity so the touch listener can start the view intent and processLogic can read
     * the game id and web settings from it.
     */
    public CSExitDialog(Activity activity) {
        super(activity, 1.0f);
        mActivity = activity;
    }

    @Override
    protected void findViewById() {
        btnExit = findViewById(R.id.btn_exit);
        ivClose = findViewById(R.id.iv_exit_close);

        webView = findViewById(R.id.wv_exit);
        // Any touch on the web content opens an external VIEW intent for the url returned by the
        // server. Before a url is known, the fallback address is opened instead.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acting only on ACTION_DOWN means one gesture launches one intent; returning
                // false leaves the event for the web view to handle as well.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (!TextUtils.isEmpty(url)) {
                        intent.setData(Uri.parse(url));
                    } else {
                        intent.setData(Uri.parse("https://m.game.example/"));
                    }
                    mActivity.startActivity(intent);
                }
                return false;
            }
        });
    }

    @Override
    protected void processLogic() {
        // Shared settings are applied first; then scroll bars are hidden, pinch zoom is allowed
        // without on-screen buttons, and the client below is attached.
        WebViewUtils.getIntance().webviewSetting(webView, mActivity);
        webView.setHorizontalScrollBarEnabled(false);  //水平滚动条不显示
        webView.setVerticalScrollBarEnabled(false); //垂直滚动条不显示
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(webViewClient);

        // Form fields for the page-filter request: the game id from the properties asset goes
        // under map[title], and the name value is URL-encoded before posting.
        Map<String, Object> map = new HashMap<>();
        map.put("do", "filter_data");
        map.put("page", "game");
        String gameId = ChannelUtil.getGameId(mActivity);
        map.put("map[title]", gameId);
        map.put("postfix", "sdk_game_quit");
        // UTF-8 is a charset every Java runtime must support, so this catch is not expected to
        // run; if it did, the name field would be left out of the post.
        try {
            map.put("name", URLEncoder.encode("SDK游戏退出", "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CSHttpRequestAsyTask.newInstance().doPost(Constants.URL_PAGE_EXIT_GAME, map, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                try {
                    // An empty body leaves text and url unset, so the web view stays blank and a
                    // touch opens the fallback page.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    // The body is expected to be one JSON object with one extra character on each
                    // side, e.g. "[{...}]" becomes "{...}"; a missing ext4 or url key throws and
                    // ends in the catch below.
                    JSONObject jsonObject = new JSONObject(response.substring(1, response.length() - 1));
                    text = jsonObject.getString("ext4");
                    url = jsonObject.getString("url");
                    L.e("tag", "tuichu:" + response);
                    if (!TextUtils.isEmpty(text)) {
                        // Content mentioning img is treated as finished HTML; any other text is
                        // shown in a grey box with a 30px font and 6px body padding.
                        if (text.contains("img")) {
                            Log.e("tag", "加载图片：" + text);
                            webView.loadData(text, "text/html; charset=UTF-8", null);
                        } else {
                            String content = text;
                            // This local shadows the text field, so the field keeps the raw server
                            // value.
                            String text = "<style>body{margin:0; padding:6px;}</style> <div style=\""
                                    + "background:#f0f0f0; font-size: 30px;\">"
                                    + content + "</div>";
                            webView.loadData(text, "text/html; charset=UTF-8", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });


    }

    @Override
    protected void setListener() {
        btnExit.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses the dialog; the exit button does not dismiss it here.
        if (v.getId() == R.id.iv_exit_close) {
            this.dismiss();
        } else if (v.getId() == R.id.btn_exit) {
            callback.onExit();
        }
    }

    /**
     * Both overrides only call the defaults, so links keep loading inside this web view.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 默认处理：取消加载证书无效的内容
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            return super.shouldOverrideUrlLoading(view, s);
        }

    };

    @Override
    protected void loadLayout() {
        this.setContentView(R.layout.cs_exit);
    }

    /**
     * Replaces any earlier callback; the exit button is its only user.
     */
    public void setExiCallback(CSExitCallback callback) {
        this.callback = callback;
    }
}
