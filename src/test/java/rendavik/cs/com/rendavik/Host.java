package rendavik.cs.com.rendavik;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import rendavik.cs.com.rendavik.dialog.CSMasterPrivateDialog;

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

    /** Launches MainActivity, agrees to the privacy dialog where it shows, and sends the network-connected broadcast. */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CSMasterPrivateDialog privacy = shown(CSMasterPrivateDialog.class);
        if (privacy != null) privacy.findViewById(R.id.btn_login_login).performClick();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    /** The latest showing dialog of this type, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        return null;
    }
}
