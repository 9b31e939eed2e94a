/*
 * Keeps the activity passed in; it has no other members.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;

/**
 * 页面接口 PrtScFun
 */
public class CopyCard {
    private Activity mActivity;

    public CopyCard(Activity activity) {
        mActivity = activity;
    }
}
