/*
 * Shows a privacy consent dialog that cannot be cancelled, with an embedded GameWebView page and
 * underlined links. Agreeing passes true to SharedPreferenceUtil.storeProtocolState and closes the
 * dialog. Refusing ends the app's process. Three of the links start CSMasterPrivateActivity with
 * the type "yhxy", "ysxy" or "etyx", which that activity uses to pick the page it loads.
 */
package rendavik.cs.com.rendavik.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.util.BaseDialog;
import rendavik.cs.com.rendavik.util.ResourceUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

/**
 * SDK隐私弹窗
 */
public class CSMasterPrivateDialog extends BaseDialog {

    private Context mContext;

    private Button txt_login_register;
    private Button btn_login_login;
    private TextView txt_register_jq_protocol;
    private TextView txt_register_jq_private_protocol;
    private TextView txt_privacy_instruction;
    private TextView txt_register_jq_private_protocol1;
    private GameWebView webView;

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "cs_private_dialog"));
    }

    @Override
    protected void findViewById() {
        txt_privacy_instruction =  (TextView) findViewById("txt_privacy_instructions");
        // setFlags replaces every paint flag and so clears anti-aliasing. setAntiAlias(true) right
        // after it restores smooth text, and the same pair repeats for each link below.
        txt_privacy_instruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_privacy_instruction.getPaint().setAntiAlias(true);
        txt_login_register =  (Button) findViewById("txt_login_register");
        btn_login_login =  (Button) findViewById("btn_login_login");
        txt_register_jq_protocol =  (TextView) findViewById("txt_register_jq_protocol");
        txt_register_jq_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_protocol.getPaint().setAntiAlias(true);
        txt_register_jq_private_protocol =  (TextView) findViewById("txt_register_jq_private_protocol");
        txt_register_jq_private_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_private_protocol.getPaint().setAntiAlias(true);
        txt_register_jq_private_protocol1 = (TextView) findViewById("txt_register_jq_private_protocol1");
        txt_register_jq_private_protocol1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_register_jq_private_protocol1.getPaint().setAntiAlias(true);


        webView =  (GameWebView) findViewById("webview");
        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode and zoom lets the page scale to fit the
        // dialog's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no size limit on the app cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);


        // A WebViewClient whose shouldOverrideUrlLoading returns the superclass result (false)
        // keeps link navigation inside this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // The page loads once, when the views are looked up.
        webView.loadUrl("https://wvw.portal-com.example/tg/h5/test_dysbqx.html?1651043432");
    }

    @Override
    protected void processLogic() {
        // The back key cannot close the dialog, so the user has to agree or refuse.
        setCancelable(false);

    }

    @Override
    protected void setListener() {
        // All six views route their clicks to onClick.
        txt_login_register.setOnClickListener(this);
        btn_login_login.setOnClickListener(this);
        txt_register_jq_protocol.setOnClickListener(this);
        txt_register_jq_private_protocol.setOnClickListener(this);
        txt_register_jq_private_protocol1.setOnClickListener(this);
        txt_privacy_instruction.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(),"txt_login_register")) {
            // Refusal kills the current process and then exits the VM, so no code after these
            // lines runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if ( v.getId() == ResourceUtil.getId(getContext(),"btn_login_login") ){
            // Records acceptance first, then closes the dialog.
            SharedPreferenceUtil.storeProtocolState(getContext(), true);
            dismiss();
        }else if (v.getId() == ResourceUtil.getId(getContext(),"txt_register_jq_protocol")) {
            showNoticeDialog("yhxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(),"txt_register_jq_private_protocol")) {
            showNoticeDialog("ysxy");
        } else if (v.getId() == ResourceUtil.getId(getContext(),"txt_register_jq_private_protocol1")) {
            showNoticeDialog("etyx");
        } else if (v.getId() == ResourceUtil.getId(getContext(),"txt_privacy_instructions")) {

        }
    }

    /**
     * Passes the type in the "type" extra that CSMasterPrivateActivity reads. The dialog is not
     * dismissed, so it is still there when the page is closed.
     */
    private void showNoticeDialog(String type){
        Intent it = new Intent();
        it.setClass(getContext(), CSMasterPrivateActivity.class);
        it.putExtra("type",type);
        getContext().startActivity(it);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public CSMasterPrivateDialog(Context context) {
        // Passes 0.9f to BaseDialog, then keeps the context for the layout lookup in loadLayout.
        super(context,0.9f);

        mContext = context;
    }

}
