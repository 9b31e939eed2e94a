/* Stand-in for the Ocean Engine (Toutiao) conversion SDK's BDConvert entry point: no ad server here; it only logs what it is given. */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig config, Activity activity) {
        Log.i("BDConvert", "init context=" + context + " config=" + config + " activity=" + activity);
    }
}
