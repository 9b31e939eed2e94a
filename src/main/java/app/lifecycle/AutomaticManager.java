package app.lifecycle;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import rendavik.cs.com.rendavik.util.KuaishouSDKUtil;

/**
 * Keeps the state ActivityLifecycleTracker updates and reports a return to the foreground to
 * Kuaishou. The report is posted on this manager's handler, whose queue the tracker clears when the
 * app goes to the background.
 */
public class AutomaticManager {
    public int startedCount;
    public int resumedCount;
    public boolean foregroundEnabled = true;
    public boolean backgroundEnabled = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Nothing has started or resumed yet when the manager is created.
    public boolean inBackground = true;
    public boolean paused = true;

    public AutomaticManager(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void handleForeground() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 快手激活事件
                KuaishouSDKUtil.logAppActive();
            }
        });
    }
}
