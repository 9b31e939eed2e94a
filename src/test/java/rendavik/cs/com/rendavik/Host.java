package rendavik.cs.com.rendavik;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/** What the device does for the app in the tests: the servers, the main looper, the network broadcast. */
public final class Host {
    private Host() {}

    /** Starts the stand-in servers (once per JVM) with fresh data and an empty request log. */
    public static void servers() throws Exception {
        GameServer.start();
    }

    /** Runs the main looper until the condition holds, while background work (HTTP) goes on; false on time-out. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for a while, for things that should not happen. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** Launches MainActivity and sends the network-connected broadcast, as a device does. */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }
}
