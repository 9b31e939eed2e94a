/*
 * Runs the pay flow end to end under Robolectric. CSQQPay starts WebViewActivity on the pay URL,
 * and each test calls the CSPay object that page registered as a JavaScript interface, as the
 * page's own script would. GameServer records every /h5/pay.php request and serves the "pay" data
 * that some tests edit. The Alipay and SwiftPass stubs answer according to the static switches
 * PayTask.testResultStatus and Util.gatewayStatus, and log what they receive. The checks read
 * those logs, toasts, started activities and the WebView's last URL. reset restores the static
 * state after each test.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.utils.Util;
import com.switfpass.pay.utils.XmlUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gameserver.GameServer;
import rendavik.cs.com.rendavik.Host;
import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.util.TTChannelUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the QQPay bridge opens the pay page, whose page calls CSPay against the order server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * This is the toast expected when a pay reply carries no usable order JSON.
     */
    private static final String RETRY = "订单请求频繁，请等待十秒后重试";

    private WebViewActivity payPage;
    /**
     * The object the page registered under the name "CSPay"; each test calls it directly instead
     * of running page script.
     */
    private CSPay csPay;

    @Before
    public void openPayPage() throws Exception {
        Host.servers();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new CSQQPay(game).openPay("http://wvw.gamesite.example/h5/pay.html?gid=1024");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The pay page is built from the very intent CSQQPay started, so it gets the same extras
        // the app passed.
        payPage = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = payPage.findViewById(R.id.webview);
        assertEquals("http://wvw.gamesite.example/h5/pay.html?gid=1024", shadowOf(webView).getLastLoadedUrl());
        // If the page had not registered an interface under the name "CSPay", this cast would fail
        // or give null.
        csPay = (CSPay) shadowOf(webView).getJavascriptInterface("CSPay");
    }

    @After
    public void reset() {
        // Restores the stub defaults: "6001" means unpaid and "400" means the gateway refuses. It
        // also clears the stubs' last request and the static page reference, so no test sees an
        // earlier test's state.
        PayTask.testResultStatus = "6001";
        Util.gatewayStatus = "400";
        PayPlugin.lastRequest = null;
        WebViewActivity.webViewActivity = null;
    }

    /** What the pay page sends to CSPay for an order. */
    private static String order() {
        // The tests trace how these fields become request parameters: sid "3" becomes _server,
        // total_fee 6 becomes amount "6", userID becomes username, and extra_info and gid pass
        // through unchanged.
        return "{\"total_fee\":6,\"sid\":\"3\",\"game\":\"rendavik\",\"extra_info\":\"r1 s3\",\"userID\":\"player01\",\"gid\":\"1024\"}";
    }

    /**
     * Returns the rest of the first message under the tag that starts with prefix, or null if none
     * does. For example, "pay orderInfo=X showLoading=true" with prefix "pay orderInfo=" gives "X
     * showLoading=true".
     */
    private static String log(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) return item.msg.substring(prefix.length());
        }
        return null;
    }

    @Test
    public void alipayUnpaidClosesThePayPageWithFailure() throws Exception {
        csPay.doAliPay(order());

        // With the default 6001 answer, the app shows the failure toast and closes the pay page.
        assertTrue(Host.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(payPage.isFinishing());
        Map<String, String> sent = GameServer.requestsTo("/h5/pay.php").get(0);
        assertEquals("3", sent.get("_server"));
        assertEquals("6", sent.get("amount"));
        assertEquals("player01", sent.get("username"));
        // apk_referer carries the channel id that TTChannelUtils reads.
        assertEquals(TTChannelUtils.getChannelId(payPage), sent.get("apk_referer"));
        // PayTask gets the server's order info unchanged.
        String orderInfo = log("Alipay", "pay orderInfo=");
        // The " showLoading=true" tail checked below is appended by the stub's log line, not sent
        // by the server.
        assertTrue(orderInfo, orderInfo.startsWith("app_id=2021000000000001&out_trade_no=RD1024-"));
        assertTrue(orderInfo, orderInfo.endsWith("&total_amount=6&subject=rendavik&passback=player01 showLoading=true"));

        // A later reply without order info pays nothing, not the earlier order again.
        JSONObject pay = GameServer.data.getJSONObject("pay");
        // This moves the alipay_pids entries to wx_pids and leaves alipay_pids empty, so the next
        // Alipay reply comes without order info.
        pay.put("wx_pids", pay.getJSONArray("alipay_pids")).put("alipay_pids", new JSONArray());
        csPay.doAliPay(order());
        assertTrue(Host.until(() -> "获取订单信息失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        // A count of 1 shows that PayTask was not called a second time with the earlier order.
        assertEquals(1, ShadowLog.getLogsForTag("Alipay").stream().filter(l -> l.msg.startsWith("pay orderInfo=")).count());
    }

    @Test
    public void alipayPaidCallsClosePayWindows() {
        // "9000" makes the stub answer paid.
        PayTask.testResultStatus = "9000";
        csPay.doAliPay(order());

        WebView webView = payPage.findViewById(R.id.webview);
        // On success the page runs closePayWindows() through a javascript: URL before it closes.
        assertTrue(Host.until(() -> "javascript:closePayWindows()".equals(shadowOf(webView).getLastLoadedUrl())));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void wechatOrderReachesTheGatewayAndStopsOnItsRefusal() throws Exception {
        csPay.doWXPay(order());

        // With Util.gatewayStatus left at "400", the gateway refuses, and CSPay logs the prepay-id
        // failure.
        assertTrue(Host.until(() -> log("CSPay", "获取prepayid失败") != null));
        Map<String, String> sent = GameServer.requestsTo("/h5/pay.php").get(0);
        assertEquals("r1 s3", sent.get("extra_info"));
        assertEquals("AND_SDK", sent.get("device_info"));
        // The order server's fields, its sign included, reach the gateway unchanged.
        JSONObject order = new JSONObject(log("CSPay", "微信返回："));
        // The message that CSPay logs after "微信返回：" is the order server's reply. The gateway's
        // request body is recovered from the stub's httpPost log.
        Map<String, String> gateway = XmlUtils.parse(log("SwiftPass", "httpPost url=https://paya.swiftpass.cn/pay/gateway entity="));
        for (String key : new String[]{"out_trade_no", "mch_id", "nonce_str", "notify_url", "service", "total_fee", "sign"}) {
            // Passing the key as the assertion message makes a failure name the field that
            // differs.
            assertEquals(key, order.getString(key), gateway.get(key));
        }
        // After the refusal, no pay request reaches PayPlugin, the loading dialog is dismissed and
        // the pay page stays open.
        assertNull(PayPlugin.lastRequest);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(payPage.isFinishing());
    }

    @Test
    public void wechatOrderAcceptedByTheGatewayGoesToThePayPlugin() throws Exception {
        // "0" makes the stub gateway accept the request and answer with a token_id.
        Util.gatewayStatus = "0";
        csPay.doWXPay(order());

        assertTrue(Host.until(() -> PayPlugin.lastRequest != null));
        JSONObject order = new JSONObject(log("CSPay", "微信返回："));
        Map<String, String> answer = XmlUtils.parse(log("SwiftPass", "httpPost answer="));
        // money is total_fee 6 as a double, shown as 6.0. tokenId comes from the gateway's answer.
        // outTradeNo is the order's order_id rather than its out_trade_no.
        assertEquals("RequestMsg{money=6.0, tokenId=" + answer.get("token_id") + ", outTradeNo=" + order.getString("order_id")
                + ", tradeType=" + MainApplication.PAY_WX_WAP + "}", PayPlugin.lastRequest.toString());
    }

    @Test
    public void officialWechatOpensWXWebViewActivityThenHandsOnAndClosesThePayPage() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is what lets the official WeChat path go
        // ahead; the next test runs without it.
        shadowOf(payPage.getPackageManager()).installPackage(wechat);
        csPay.doOfficeWXPay(order());

        assertTrue(Host.until(() -> shadowOf(payPage).peekNextStartedActivity() != null));
        Intent intent = shadowOf(payPage).getNextStartedActivity();
        assertEquals(WXWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Map<String, String> sent = GameServer.requestsTo("/h5/pay.php").get(0);
        assertEquals("1024", sent.get("gid"));
        assertEquals(payPage.getPackageName(), sent.get("mch_app_id"));
        assertEquals("Rendavik", sent.get("mch_app_name"));

        WXWebViewActivity wx = Robolectric.buildActivity(WXWebViewActivity.class, intent).setup().get();
        WebView webView = wx.findViewById(R.id.webview);
        String channel = TTChannelUtils.getChannelId(wx);
        // WXWebViewActivity loads the url extra with "&apk_referer=" and the channel id appended.
        assertEquals(intent.getStringExtra("url") + "&apk_referer=" + channel, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://wx.tenpay.example/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=RD1024-"));
        // The page is loaded with the game site's root as its referer header.
        assertEquals("http://wvw.gamesite.example/", shadowOf(webView).getLastAdditionalHttpHeaders().get("referer"));

        // An ordinary link returns false, so the WebView loads it itself.
        assertFalse("an ordinary link loads", shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://wx.tenpay.example/next"));
        String link = "weixin://wap/pay?prepayid%3Dwx123&package=6";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent handedOn = shadowOf(wx).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals(Uri.parse(link), handedOn.getData());
        assertTrue(wx.isFinishing());
        // checkActivities(true) makes Robolectric fail any start that no activity can handle. The
        // same link then gives the install-WeChat toast instead.
        shadowOf(wx.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals("no WeChat to hand on to", "请安装微信或选择扫码支付", ShadowToast.getTextOfLatestToast());
        shadowOf(wx.getApplication()).checkActivities(false);
        // The pay page stays open through the hand-over.
        assertFalse(payPage.isFinishing());

        // Reaching last_server.php is what closes the pay page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://wvw.gamesite.example/h5/last_server.php?gid=1024"));
        assertTrue(payPage.isFinishing());
    }

    @Test
    public void officialWechatWithoutWechatGivesItsToast() {
        csPay.doOfficeWXPay(order());

        // Without com.tencent.mm installed, the toast comes at once, with no order request and no
        // activity started.
        assertEquals("请安装微信或选择扫码支付", ShadowToast.getTextOfLatestToast());
        Host.settle(500);
        assertTrue(GameServer.requestsTo("/h5/pay.php").isEmpty());
        assertNull(shadowOf(payPage).getNextStartedActivity());
    }

    @Test
    public void replyWithoutJsonGivesTheRetryToast() throws Exception {
        JSONObject pay = GameServer.data.getJSONObject("pay");
        // With both lists empty, the order server's reply has no JSON for either pay path.
        pay.put("alipay_pids", new JSONArray()).put("wx_pids", new JSONArray());

        csPay.doAliPay(order());
        assertTrue(Host.until(() -> RETRY.equals(ShadowToast.getTextOfLatestToast())));
        // On the Alipay path, PayTask is never reached and the pay page stays open.
        assertTrue(log("Alipay", "pay orderInfo=") == null && !payPage.isFinishing());

        csPay.doWXPay(order());
        // The WeChat path shows the same toast but closes the pay page.
        assertTrue(Host.until(payPage::isFinishing));
        assertEquals(RETRY, ShadowToast.getTextOfLatestToast());
        // Each call still made its own order request, one per call.
        assertEquals(2, GameServer.requestsTo("/h5/pay.php").size());
    }
}
