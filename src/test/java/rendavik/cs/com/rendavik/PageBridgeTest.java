/*
 * Exercises the AndroidUtils bridge (JSUtils) on a launched MainActivity: jumpQQGroup opens an
 * intent built from the group key in the server data, or toasts when there is none; WXLogin loads
 * a sign-in URL only when a signed-in user exists; jumpBrowser opens URLs in an outside activity;
 * getAndroidInfo gives device JSON. setUp saves the refuse-phone-permission flag, launches and
 * waits for the bridge; tearDown clears the static ThirdPartyLoginUtils.wxUser.
 */
package rendavik.cs.com.rendavik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.URLEncoder;

import cs.wexin.sdk.WXUserInfo;
import gameserver.GameServer;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the page bridge AndroidUtils (JSUtils) as the login registers it: QQ group, WeChat login, device info. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private MainActivity activity;
    private JSUtils bridge;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        RuntimeEnvironment.getApplication().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE).edit()
                .putBoolean("h5_refuse_read_phone_permission", true).commit();
        activity = Host.launch();
        WebView web = activity.findViewById(R.id.webview);
        assertTrue(Host.until(() -> shadowOf(web).getJavascriptInterface("AndroidUtils") != null));
        bridge = (JSUtils) shadowOf(web).getJavascriptInterface("AndroidUtils");
    }

    @After
    public void tearDown() {
        ThirdPartyLoginUtils.wxUser = null;
    }

    @Test
    public void qqGroupOpensTheServersKeyOrSaysThereIsNone() throws Exception {
        // A one-element array lets the until lambda store the intent it finds.
        Intent[] opened = new Intent[1];
        bridge.jumpQQGroup("");
        // The group key comes from a server request, so the looper runs until an activity is
        // started.
        assertTrue(Host.until(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("rendavik", GameServer.requestsTo("/api/qq_group.php").get(0).get("game"));
        // The data URI wraps the encoded group page URL, which ends with the key from the server
        // data.
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + "k7Qm2xRendavikGroup", opened[0].getDataString());
        assertTrue((opened[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With the game's entry gone from the server data there is no key, so only the toast
        // follows.
        GameServer.data.getJSONObject("qq_groups").remove("rendavik");
        bridge.jumpQQGroup("");
        assertTrue(Host.until(() -> "游戏暂未创建QQ群".equals(ShadowToast.getTextOfLatestToast())));
        // Null means no intent was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wechatLoginLoadsTheSignInUrlForTheSignedInUser() throws Exception {
        WebView web = activity.findViewById(R.id.webview);
        String game = shadowOf(web).getLastLoadedUrl();
        bridge.WXLogin();
        assertEquals("no WeChat sign-in service: nothing loaded", game, shadowOf(web).getLastLoadedUrl());
        ThirdPartyLoginUtils.wxUser = new WXUserInfo("tok-2", "openid-2");
        bridge.WXLogin();
        // The URL carries the token and openid, plus the game page URL encoded as the forward
        // parameter.
        assertEquals("http://wvw.gamesite.example/api/wx_login.php?_wx_action=login&access_token=tok-2&openid=openid-2"
                + "&appid=wx5a1b2c3d4e5f6a7b&scope=snsapi_userinfo&mini=0&_9377_forward=" + URLEncoder.encode(game, "utf-8"),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void jumpBrowserOpensTheUrlAndSkipsAnUnhandledScheme() {
        bridge.jumpBrowser("http://wvw.gamesite.example/news.html");
        assertEquals("http://wvw.gamesite.example/news.html", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as a device would.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.jumpBrowser("unknownapp://open");
        // Nothing resolves the unknown scheme; the bridge must catch the failure and start
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void androidInfoGivesTheDeviceJson() throws Exception {
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE granted and a device id set let the IMEI be read.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        // The MAC address is set on the application context's WifiManager.
        shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        JSONObject info = new JSONObject(bridge.getAndroidInfo());
        assertEquals("860000000000001", info.getString("IMEI"));
        assertEquals("aa:bb:cc:dd:ee:ff", info.getString("macAdress"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.RELEASE, info.getString("os"));
        String uuid = info.getString("uuid");
        assertFalse(uuid.isEmpty());
        // A second call must give the same uuid, so it is kept between calls.
        assertEquals(uuid, new JSONObject(bridge.getAndroidInfo()).getString("uuid"));
    }
}
