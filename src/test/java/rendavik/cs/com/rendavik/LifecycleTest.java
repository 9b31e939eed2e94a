/*
 * Checks how AutomaticManager, fed by ActivityLifecycleTracker, follows foreground and background,
 * reading its own log tag and the logAppActive lines on the KuaishouSDK tag. One test runs real
 * MainActivity lifecycles; the other calls the tracker's callbacks directly, passing null for the
 * activity.
 */
package rendavik.cs.com.rendavik;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.AutomaticManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 14: foreground / background tracking, and the Kuaishou report on a return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    @Test
    public void returnToForegroundReachesKuaishouOnceAfterAReopen() {
        // A first activity that lives and dies fully gives the first foreground and background
        // entries.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle(300);
        // Baseline, so only the report caused by the return below is counted.
        long reports = reports();
        main.pause().stop();
        main.restart().resume();
        // Going from stop back to resume must add exactly one report; the check after another 100
        // ms shows no second one follows.
        assertTrue(Host.until(() -> reports() == reports + 1));
        Host.settle(100);
        assertEquals(reports + 1, reports());
        assertEquals("[onForeground, onBackground, onForeground, onBackground, onForeground]", ShadowLog.getLogsForTag("AutomaticManager")
                .stream().map(l -> l.msg).collect(Collectors.toList()).toString());
    }

    @Test
    public void switchingScreensStaysForegroundAndBackgroundDropsTheQueuedReport() {
        AutomaticManager manager = new AutomaticManager(RuntimeEnvironment.getApplication());
        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(manager);
        // Started then resumed brings the app to the foreground.
        tracker.onActivityStarted(null);
        tracker.onActivityResumed(null);
        assertFalse(manager.inBackground || manager.paused);
        tracker.onActivityPaused(null);
        // A new screen starts and resumes before the old one stops: with two starts and one stop
        // the manager must still be in the foreground.
        tracker.onActivityStarted(null);
        tracker.onActivityResumed(null);
        tracker.onActivityStopped(null);
        assertFalse("another screen came up", manager.inBackground || manager.paused);
        // Pausing the last screen sets paused at once; its stop then sets inBackground.
        tracker.onActivityPaused(null);
        assertTrue(manager.paused);
        tracker.onActivityStopped(null);
        assertTrue(manager.inBackground);
        Host.settle(100);
        assertEquals("the report queued before going to the background is dropped", 0, reports());
    }

    private static long reports() {
        return ShadowLog.getLogsForTag("KuaishouSDK").stream().filter(l -> l.msg.equals("logAppActive")).count();
    }
}
