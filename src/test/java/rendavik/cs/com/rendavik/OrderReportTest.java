/*
 * Checks the paid-order cycle for a saved user: the app asks the report path for orders
 * (act=orders), reports each found order once to the ad SDK log tags and back to the server
 * (act=report), and repeats the check every Constants.INTERVAL_MILLIS_CHECK_ORDER up to six times.
 * A paid doAliPay result and a success result in onActivityResult each start a new round of six.
 * Static OrderUtils state is reset before and after each test so a round left running cannot reach
 * another test.
 */
package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import gameserver.GameServer;
import rendavik.cs.com.rendavik.app.CSPay;
import rendavik.cs.com.rendavik.app.CSQQPay;
import rendavik.cs.com.rendavik.app.WebViewActivity;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.util.OrderUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: paid orders of the saved user are reported once to the ad SDKs and back to the server; a payment checks again. */
@RunWith(RobolectricTestRunner.class)
public class OrderReportTest {
    /**
     * Both the order query and the report back use this one path and differ by the act parameter.
     */
    private static final String REPORT = "/api/sdk_order_report.php";

    @Before
    public void setUp() throws Exception {
        Host.servers();
        resetOrderUtils();
    }

    @After
    public void tearDown() throws Exception {
        resetOrderUtils();
    }

    private static void resetOrderUtils() throws Exception {
        // A check still posted on the old handler would otherwise run inside a later test.
        if (OrderUtils.mainThreadHandler != null) {
            OrderUtils.mainThreadHandler.removeCallbacks(OrderUtils.checkOrderRunnable);
        }
        OrderUtils.mainThreadHandler = null;
        OrderUtils.checkOrderRunnable = null;
        OrderUtils.tt_username = "";
        // Resets PayTask's test status, which the paid case sets to 9000.
        PayTask.testResultStatus = "6001";
        // The private check counter is zeroed by reflection so each test starts counting checks
        // from zero.
        Field count = OrderUtils.class.getDeclaredField("mCheckOrderCountTag");
        count.setAccessible(true);
        count.setInt(null, 0);
    }

    private static long count(String act) {
        // Counts requests to the report path whose act parameter matches, e.g. orders or report.
        return GameServer.requestsTo(REPORT).stream().filter(r -> act.equals(r.get("act"))).count();
    }

    private static long logs(String tag, String text) {
        // Counts log lines of the tag that contain the text anywhere.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void assertAdReportsOnce() {
        // Each ad tag must hold exactly one purchase line for the order; the second BDConvert
        // check rules out any other purchase event on that tag.
        assertEquals(1, logs("BDConvert", "onEventPurchase contentType=60钻石 contentName=60钻石 contentId=RD20261216001 contentNumber=1 paymentChannel=alipay"));
        assertEquals(1, logs("BDConvert", "onEventPurchase"));
        assertEquals(1, logs("BaiduSDK", "onBaiduSdkPay 6"));
        assertEquals(1, logs("GDTSDK", "pay payMoney=6 productName=60钻石"));
        assertEquals(1, logs("KuaishouSDK", "logPay 6"));
        assertEquals(1, logs("GismSDK", "onEvent pay {isPaySuccess=true, payAmount=6.0}"));
    }

    @Test
    public void newOrderIsReportedOnceAndBackToTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A saved tt_username and last_login_username make the launch start checking orders for
        // player01.
        app.getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE).edit()
                .putString("tt_username", "player01").putBoolean("h5_refuse_read_phone_permission", true).commit();
        app.getSharedPreferences("cs_login_new", Context.MODE_PRIVATE).edit().putString("last_login_username", "player01").commit();
        MainActivity activity = Host.launch();

        // The report comes only after the orders query, so request 0 is the query and request 1
        // the report.
        assertTrue(Host.until(() -> count("report") == 1));
        Map<String, String> asked = GameServer.requestsTo(REPORT).get(0);
        assertEquals("orders", asked.get("act"));
        assertEquals("player01", asked.get("login_account"));
        assertEquals("1024", asked.get("pay_game_id"));
        Map<String, String> report = GameServer.requestsTo(REPORT).get(1);
        assertEquals("RD20261216001", report.get("order_id"));
        assertEquals("player01", report.get("login_account"));
        assertEquals("test", report.get("referer"));
        assertAdReportsOnce();

        // the next check, 5 minutes on: reported back again, but not to the ad SDKs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.INTERVAL_MILLIS_CHECK_ORDER));
        // idleFor moves the looper's clock, so the posted check runs with no real wait.
        assertTrue(Host.until(() -> count("report") == 2));
        assertEquals(2, count("orders"));
        assertAdReportsOnce();

        // at most 6 checks
        runOutTheChecks(6);

        // a paid Alipay order on the pay page restarts the stopped checks at once, for 6 more
        WebView game = activity.findViewById(R.id.webview);
        ((CSQQPay) shadowOf(game).getJavascriptInterface("QQPay")).openPay("http://wvw.gamesite.example/h5/pay.html?gid=1024");
        // The pay page is built from the intent that openPay started.
        WebViewActivity payPage = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The paid status must be set before doAliPay so its result counts as paid.
        PayTask.testResultStatus = "9000";
        ((CSPay) shadowOf((WebView) payPage.findViewById(R.id.webview)).getJavascriptInterface("CSPay")).doAliPay(
                "{\"total_fee\":6,\"sid\":\"3\",\"game\":\"rendavik\",\"extra_info\":\"r1\",\"userID\":\"player01\",\"gid\":\"1024\"}");
        // The restart checks at once: the orders count goes from 6 to 7.
        assertTrue(Host.until(() -> count("orders") == 7));
        runOutTheChecks(12);

        // so does the WeChat pay plugin's success
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        assertTrue(Host.until(() -> count("orders") == 13));
        assertAdReportsOnce();
    }

    /** Lets the 5-minute checks run until they stop, at this many order checks in all. */
    private static void runOutTheChecks(int orders) {
        // Six intervals are more than a round can use, so the totals show the cap: with 2 checks
        // done, the first round adds 4 to reach 6; after the restart at 7 it adds 5 to reach 12.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.INTERVAL_MILLIS_CHECK_ORDER));
        }
        assertTrue(Host.until(() -> count("report") == orders));
        // 300 ms more with no new orders request shows the round has stopped.
        Host.settle(300);
        assertEquals(orders, count("orders"));
    }
}
