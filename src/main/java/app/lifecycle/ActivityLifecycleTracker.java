/*
 * Counts started and resumed activities on a shared AutomaticManager to tell when the app moves
 * between foreground and background and when no activity is resumed. The first start triggers
 * foreground handling, while the last stop marks background and clears the manager's handler
 * queue, each only when its flag is enabled.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import app.ks.sdk.log.Logger;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The counters and flags live on this manager, so the tracker keeps no state of its own.
     */
    public final AutomaticManager manager;

    public ActivityLifecycleTracker(AutomaticManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        manager.startedCount++;
        // First started activity means the app came to the foreground
        if (manager.startedCount == 1) {
            // The count changes even when this flag is off, so later transitions stay in step.
            if (manager.foregroundEnabled) {
                manager.setInBackground(false);
                manager.handleForeground();
                Logger.log("AutomaticManager", "onForeground");
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.resumedCount++;
        manager.setPaused(false);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.resumedCount--;
        // Paused is set only when the last resumed activity pauses, and any later resume clears it
        // again.
        if (manager.resumedCount == 0) {
            manager.setPaused(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        manager.startedCount--;
        // No started activities left means the app went to the background
        if (manager.startedCount == 0) {
            if (manager.backgroundEnabled) {
                manager.setInBackground(true);
                // Clearing all pending callbacks and messages keeps queued work from running while
                // the app is in the background.
                manager.handler.removeCallbacksAndMessages(null);
                Logger.log("AutomaticManager", "onBackground");
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
