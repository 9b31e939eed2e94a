/*
 * Shows and hides progress dialogs; showProgress returns the shown dialog so the caller can later
 * pass it to dismiss.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * 显示加载进度框
     */
    public static Dialog showProgress(Context context, String message, DialogInterface.OnDismissListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setOnDismissListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭正在显示的对话框
     */
    public static void dismiss(Dialog dialog) {
        // Null-safe, and it skips a dialog that is already closed, so calling it twice does
        // nothing more.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
