/*
 * Stores the activity it is built with and exposes nothing else.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;

/**
 * 页面接口 Contact
 */
public class CSContact {
    private Activity mActivity;

    public CSContact(Activity activity) {
        mActivity = activity;
    }
}
