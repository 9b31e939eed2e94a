/*
 * Shows a dialog that explains a permission request and cannot be cancelled. It reports the user's
 * choice through OnClickListener.applyResult: true from the confirm button, false from the deny
 * button. The body text comes from the layout unless the app manifest has a non-empty meta-data
 * string "cs_apply_desc", which replaces it.
 */
package rendavik.cs.com.rendavik.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rendavik.cs.com.rendavik.util.BaseDialog;
import rendavik.cs.com.rendavik.util.ResourceUtil;

/**
 * 申请权限说明弹窗
 */
public class CSMasterApplyPermissionDialog extends BaseDialog {

    private Context mContext;

    private TextView title;
    private TextView content;
    private Button btn_deny;
    private Button btn_config;


    // 回调监听
    private OnClickListener listener;

    @Override
    protected void loadLayout() {
        setContentView(ResourceUtil.getLayoutId(mContext, "cs_dialog_apply_permission"));
    }

    @Override
    protected void findViewById() {
        title =  (TextView) findViewById("title");
        content = (TextView) findViewById("content");

        btn_deny = (Button) findViewById("btn_deny");
        btn_config = (Button) findViewById("btn_config");
        // Both buttons route to this dialog's own onClick.
        btn_config.setOnClickListener(this);
        btn_deny.setOnClickListener(this);
        // The meta-data is read twice, once for the test and once to set the text.
        if (!TextUtils.isEmpty(getMetaDateKV(getContext(),"cs_apply_desc"))){
            content.setText(getMetaDateKV(getContext(),"cs_apply_desc"));
        }
        // Lets a long explanation scroll inside the TextView.
        content.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void processLogic() {
        // The back key and taps outside cannot dismiss the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Button IDs are resolved by name on every click. The dialog is dismissed before the
        // listener is told the result.
        if (v.getId() == ResourceUtil.getId(getContext(),"btn_deny")) {
            dismiss();
            listener.applyResult(false);
        } else if (v.getId() == ResourceUtil.getId(getContext(),"btn_config")){
            dismiss();
            listener.applyResult(true);
        }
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

    public CSMasterApplyPermissionDialog(Context context, OnClickListener listener) {
        // Passes 0.9f to BaseDialog, then keeps the context for the layout lookup in loadLayout.
        super(context,0.9f);

        mContext = context;
        this.listener = listener;
    }

    // 监听回调
    public interface OnClickListener {
        void applyResult( boolean flag );
    }

    /**
     * Reads the app's manifest meta-data. Returns null when the package info or its meta-data
     * bundle is missing, or when the key has no string value.
     */
    public String getMetaDateKV(Context ctx, String key) {
        ApplicationInfo ai = null;
        try {
            ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (ai == null || ai.metaData == null) {
            return null;
        }

        Log.e("tag","获取Manifest中的"+key+"=="+ai.metaData.getString(key));
        return ai.metaData.getString(key, null);
    }
}
