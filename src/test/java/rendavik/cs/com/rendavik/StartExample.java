/*
 * Launches MainActivity under Robolectric with GameServer started, lets the main looper run for
 * about three seconds, and then prints what is on screen. The printout covers the showing dialogs
 * with their texts, the latest toast, the WebView's last URL and which JavaScript bridges are
 * attached. It asserts nothing, and Robolectric's log goes to standard out alongside the printout.
 * GameServer.stop() sits in finally so the server is stopped even when the launch throws.
 */
package rendavik.cs.com.rendavik;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity as a device would, against the stand-in servers, and prints what is on
 * screen. Run with: mvn test -Dtest=StartExample (surefire's default includes leave it out of the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        GameServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Sends the connectivity-change broadcast after setup, as the system would when the
            // network changes.
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Thirty rounds of idling plus a 100 ms sleep give about three seconds for work on
            // other threads to post back to the main looper.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("==== on screen ====");
            System.out.println("activity: " + activity.getClass().getName() + " title: " + activity.getTitle());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
                }
            }
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            android.webkit.WebView webView = activity.findViewById(R.id.webview);
            System.out.println("webview url: " + shadowOf(webView).getLastLoadedUrl());
            for (String bridge : new String[]{"AndroidUtils", "MasterSDK", "QQPay", "DownloadGame", "PrtScFun"}) {
                System.out.println("bridge " + bridge + ": " + shadowOf(webView).getJavascriptInterface(bridge));
            }
        } finally {
            GameServer.stop();
        }
    }

    /**
     * Depth-first walk over the view tree. A TextView returns its text in brackets, a ViewGroup
     * joins its children's results in child order, and any other view returns an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
