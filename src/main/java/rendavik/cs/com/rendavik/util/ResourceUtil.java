/*
 * Looks up layout and view ids by resource name in the app's own package; getIdentifier gives 0
 * when no resource has that name.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
