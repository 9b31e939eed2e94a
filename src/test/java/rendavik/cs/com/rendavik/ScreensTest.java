/*
 * Drives MainActivity under Robolectric and checks its screen: window flags, the spacer view and
 * orientation, the WebView's settings and clients, the offline retry dialog, the back-key double
 * press, the exit dialog and the file-chooser result path. Each test runs after Host.servers() in
 * setUp. The tests read what the activity sent through GameServer.requestsTo, by request path.
 * tearDown puts back the two static values the tests change, Constants.ISH5PAGESDK and
 * ChannelUtil.pro, so one test's changes do not carry into the next in the same JVM.
 */
package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import gameserver.GameServer;
import rendavik.cs.com.rendavik.app.GameWebviewClient;
import rendavik.cs.com.rendavik.app.MyWebViewClient;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.util.CSExitDialog;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.WebViewUpload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 6 and 10: MainActivity's window, WebView, offline dialog, back key, exit dialog, file chooser. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Robolectric's application for the test, used to reach the package manager and
     * ConnectivityManager shadows before any activity is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    @After
    public void tearDown() {
        // Set back to true so a test that turned it off cannot carry the exit-dialog path into the
        // next test.
        Constants.ISH5PAGESDK = true;
        // Drops the properties that the start-up test replaced, so its screenType override does
        // not carry over.
        ChannelUtil.pro = null;
    }

    @Test
    public void startUpSetsWindowOrientationAndWebView() {
        // The brand and system feature have to be set before setup(), because the spacer checks
        // below rely on what start-up saw.
        ShadowBuild.setBrand("OPPO");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // setup() runs create, start and resume, so the window flags, orientation and WebView are
        // in their start-up state when read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View fit = activity.findViewById(R.id.tv_fit);
        assertEquals(View.VISIBLE, fit.getVisibility());
        // The spacer must be shown with a height of 80 under the brand and feature set above.
        assertEquals(80, fit.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        WebView webView = activity.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof GameWebviewClient);
        // A request over https is served from the asset under its path after the host.
        String asset = "https://wvw.gamesite.example/h5game.properties";
        // This is the string overload of shouldInterceptRequest, where a null return would let the
        // WebView fetch the URL itself. Both the installed client and a new MyWebViewClient must
        // return a response.
        assertNotNull(shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, asset));
        assertNotNull(new MyWebViewClient(activity).shouldInterceptRequest(webView, asset));
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof WebViewUpload);

        // screenType 2 asks for portrait, set on the next resume
        Properties portrait = new Properties();
        // Copies the loaded values first so that only screenType changes. Properties.putAll throws
        // on null, so this relies on setup() having filled ChannelUtil.pro.
        portrait.putAll(ChannelUtil.pro);
        portrait.setProperty("screenType", "2");
        ChannelUtil.pro = portrait;
        // The controller is already resumed, so pause() must come first for resume() to run
        // onResume again.
        controller.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void offlineDialogRetriesUntilTheNetworkIsBack() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A disconnected Wi-Fi network is made active before setup(), so the start-up network
        // check finds no connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Robolectric.buildActivity(MainActivity.class).setup();

        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常提示", shadowOf(offline).getTitle());
        // The dialog is not cancelable, so back or an outside touch cannot dismiss it; the
        // positive button is the way on.
        assertFalse(shadowOf(offline).isCancelable());
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // While still offline, a retry must replace the dialog with a new instance and send
        // nothing to /h5/api.php.
        Host.settle(300);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(offline, again);
        assertFalse(offline.isShowing());
        assertTrue(again.isShowing());
        assertTrue(GameServer.requestsTo("/h5/api.php").isEmpty());

        // Only once the network reports CONNECTED does the retry go through: the dialog closes and
        // the config request goes out with postfix androidSDKinit.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(() -> !GameServer.requestsTo("/h5/api.php").isEmpty()));
        assertFalse(again.isShowing());
        assertEquals("androidSDKinit", GameServer.requestsTo("/h5/api.php").get(0).get("postfix"));
    }

    @Test
    public void backKeyTwiceWithinTwoSecondsFinishes() {
        MainActivity activity = Host.launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed, because onKeyDown returns true, and it only shows a toast;
        // the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Waiting 2100 ms, past the two-second window, makes the next press count as a first press
        // again: one more toast and no finish.
        Host.settle(2100);
        int toasts = ShadowToast.shownToastCount();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press follows the previous one inside the window, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogShowsServerTextAndExits() {
        // With ISH5PAGESDK false, the back key opens CSExitDialog instead of showing the toast.
        Constants.ISH5PAGESDK = false;
        MainActivity activity = Host.launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CSExitDialog dialog = (CSExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView content = dialog.findViewById(R.id.wv_exit);
        ShadowWebView page = shadowOf(content);
        // touched before the server answers: the fallback address opens
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) with downTime and eventTime both set to now is enough
        // to open a link.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("https://m.game.example/", String.valueOf(shadowOf(activity).getNextStartedActivity().getData()));
        assertTrue(Host.until(() -> page.getLastLoadData() != null));
        assertTrue(page.getLastLoadData().data.contains("真的要离开游戏吗？明天登录还有礼包可以领取哦。"));
        // The dialog text is the reply to the sdk_game_quit request, loaded into the WebView as
        // data rather than as a URL.
        assertEquals("sdk_game_quit", GameServer.requestsTo("/api/sdk.php").get(0).get("postfix"));

        // Once the reply has arrived, the same touch opens the gift address with ACTION_VIEW
        // instead of the fallback address.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://wvw.gamesite.example/gift.html", String.valueOf(open.getData()));

        // The exit button finishes the activity, and the close icon dismisses the dialog, so the
        // two buttons are checked separately.
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        dialog.findViewById(R.id.iv_exit_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileChooserResultReachesTheCallback() {
        MainActivity activity = Host.launch();
        WebView webView = activity.findViewById(R.id.webview);
        // The chrome client installed at start-up is the WebViewUpload that MainActivity routes
        // pick results to.
        WebViewUpload chooser = (WebViewUpload) shadowOf(webView).getWebChromeClient();
        List<Object> received = new ArrayList<>();

        // the form the WebView calls: the picked Uri comes back as a one-element array
        assertTrue(chooser.onShowFileChooser(webView, received::add, null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebViewUpload.REQUEST_CODE, started.requestCode);
        // The started intent wraps the real pick intent in EXTRA_INTENT, so the action and type
        // are checked on the inner intent.
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result reaches WebViewUpload only through MainActivity.onActivityResult with the
        // same REQUEST_CODE.
        activity.onActivityResult(WebViewUpload.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, (Uri[]) received.get(0));

        // a cancelled pick still answers the page, with nothing
        chooser.onShowFileChooser(webView, received::add, null);
        activity.onActivityResult(WebViewUpload.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // The page gets null, not an empty array, stored at index 1.
        assertNull(received.get(1));

        // the old form gets the Uri itself
        ValueCallback<Uri> old = received::add;
        // The single-Uri ValueCallback form, whose result lands at index 2.
        chooser.openFileChooser(old, "image/*", "");
        activity.onActivityResult(WebViewUpload.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, received.get(2));

        // a pick that comes back to a recreated screen finds no page waiting: nothing to answer
        activity.onActivityResult(WebViewUpload.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(image));
        // Each stored callback answers once, so this fourth result with the same code adds nothing
        // and the list stays at three entries.
        assertEquals(3, received.size());
    }
}
