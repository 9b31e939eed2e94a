/* Stand-in for Tencent VasDolly's ChannelReaderUtil: this build carries no VasDolly channel and no
 * registry here serves that reader, so getChannel always answers null (TTChannelUtils then falls
 * back to its META-INF/mtchannel reader). */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.util.Log;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        Log.e("VasDolly", "getChannel: no VasDolly channel in this build, package=" + context.getPackageName());
        return null;
    }
}
