/*
 * Gives subclasses a fixed setup sequence, run once in onCreate, then sets the window width as a
 * fraction of the screen width.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 弹窗基类：按顺序加载布局、查找控件、处理逻辑、设置监听，窗口宽度取屏幕宽度的 widthShare
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    private float widthShare;

    public BaseDialog(Context context, float widthShare) {
        super(context);
        this.widthShare = widthShare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadLayout, since a window feature cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        findViewById();
        processLogic();
        setListener();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Truncated, not rounded: 0.8 of a 1080 px screen gives 864 px; only the width changes,
        // and the height keeps its layout value.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthShare);
        window.setAttributes(lp);
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    protected View findViewById(String name) {
        // Resolves the id from its resource name through ResourceUtil, then does the normal
        // lookup.
        return findViewById(ResourceUtil.getId(getContext(), name));
    }
}
