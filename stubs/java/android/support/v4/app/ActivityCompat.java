/* Stand-in for the Android support library's ActivityCompat (not served here): hands on to the framework.
 * checkSelfPermission comes from ContextCompat, as in the real library. */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Arrays;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        Log.e("ActivityCompat", "requestPermissions: " + Arrays.toString(permissions) + " requestCode=" + requestCode);
        activity.requestPermissions(permissions, requestCode);
    }
}
