/*
 * Covers start-up: the config request and the values its reply saves to the cs_preference_file
 * preferences, the phone-permission dialog and the activation post to /h5/api/tj.php, and the game
 * login that loads the built URL into GameWebView. It also covers the failure paths: missing
 * fields, an empty record list, unreachable hosts and an empty game id. Tests edit GameServer.data
 * before launching to shape the replies, and read GameServer.requestsTo to see what was sent.
 * ChannelUtil.pro, Constants.BASE_ULRS, L.isDebug and CSPermissionManager.device_imei are static
 * and changed by tests, so they are saved or set in setUp and the field initializer and put back
 * in tearDown.
 */
package rendavik.cs.com.rendavik;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import gameserver.GameServer;
import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.dialog.CSMasterApplyPermissionDialog;
import rendavik.cs.com.rendavik.util.CSPermissionManager;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.L;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 4 and 5: start-up config, permissions and activation, game login. */
@RunWith(RobolectricTestRunner.class)
public class StartupLoginTest {
    /**
     * Prefix of the expected login URL; the device fields are appended after it.
     */
    private static final String EXT4 = "http://wvw.gamesite.example/h5/login.php?gid=1024";
    /**
     * Copied for each test instance because emptyReplyShowsTheWelcomeImage writes into the static
     * array in place; tearDown copies the values back element by element.
     */
    private final String[] baseUrls = Constants.BASE_ULRS.clone();
    private Properties pro;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        L.isDebug = false;
        CSPermissionManager.device_imei = "";
        // Kept so tearDown can restore it after emptyGameIdStops replaces it.
        pro = ChannelUtil.pro;
    }

    @After
    public void tearDown() {
        L.isDebug = false;
        CSPermissionManager.device_imei = "";
        ChannelUtil.pro = pro;
        System.arraycopy(baseUrls, 0, Constants.BASE_ULRS, 0, baseUrls.length);
    }

    private static SharedPreferences prefs() {
        // The preference file where start-up values land; tests both seed keys in it and read keys
        // from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("cs_preference_file", Context.MODE_PRIVATE);
    }

    /** A player who refused the phone permission before: no dialog, login starts at the launch broadcast. */
    private static MainActivity launchRefused() {
        // commit() writes synchronously, so the refusal is stored before start-up reads it and no
        // dialog is shown.
        prefs().edit().putBoolean("h5_refuse_read_phone_permission", true).commit();
        return Host.launch();
    }

    private static JSONObject app() throws Exception {
        // The server's record for this package, whose fields feed the config reply; edits must
        // happen before launch.
        return GameServer.data.getJSONObject("apps").getJSONObject("rendavik.cs.com.rendavik");
    }

    @Test
    public void startupConfigReplySavesItsValues() throws Exception {
        Host.launch();
        // The config reply writes both keys.
        assertTrue(Host.until(() -> prefs().contains("pay_report_type") && prefs().contains("cs_pay_referer")));
        Map<String, String> sent = GameServer.requestsTo("/h5/api.php").get(0);
        assertEquals("rendavik.cs.com.rendavik", sent.get("package"));
        assertEquals("android", sent.get("device_os"));
        assertEquals("http://wvw.gamesite.example/", prefs().getString("cs_pay_referer", null));
        assertEquals("1", prefs().getString("pay_report_type", null));
        assertTrue(Host.until(() -> prefs().contains("oaidCert")));
        // oaidCert comes from the reply's certificate_serial_number. L.isDebug was false after
        // setUp, so true here shows that the reply set it.
        assertEquals(app().getString("certificate_serial_number"), prefs().getString("oaidCert", null));
        assertTrue(L.isDebug);
    }

    @Test
    public void nonHttpPayRefererIsNotSaved() throws Exception {
        // A referer with no scheme: pay_report_type is still saved but cs_pay_referer is not.
        app().put("pay_referer", "wvw.gamesite.example/");
        Host.launch();
        assertTrue(Host.until(() -> prefs().contains("pay_report_type")));
        // An extra wait after pay_report_type appears, so that a late cs_pay_referer write would
        // still be seen.
        Host.settle(300);
        assertFalse(prefs().contains("cs_pay_referer"));
    }

    @Test
    public void denyPostsActivationWithAKeptRandomId() {
        Host.launch();
        Dialog dialog = Host.shown(CSMasterApplyPermissionDialog.class);
        // Deny skips the phone id. The activation carries a generated id starting with h5sdk-, the
        // same id is stored as randomIMEI, and the refusal flag is set.
        dialog.findViewById(R.id.btn_deny).performClick();
        assertTrue(Host.until(() -> !GameServer.requestsTo("/h5/api/tj.php").isEmpty()));
        Map<String, String> active = GameServer.requestsTo("/h5/api/tj.php").get(0);
        assertTrue(active.get("device_imei"), active.get("device_imei").startsWith("h5sdk-"));
        assertEquals("1024", active.get("game"));
        assertEquals("test", active.get("referer"));
        assertEquals("android", active.get("device_os"));
        assertTrue(Host.until(() -> prefs().getBoolean("h5_refuse_read_phone_permission", false)
                && active.get("device_imei").equals(prefs().getString("randomIMEI", null))));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void continuePostsActivationAfterThePermissionAnswer() {
        MainActivity activity = Host.launch();
        Host.shown(CSMasterApplyPermissionDialog.class).findViewById(R.id.btn_config).performClick();
        // Continue asks for the phone permission, and nothing is posted until the answer arrives.
        assertEquals(CSPermissionManager.READ_PHONE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        Host.settle(300);
        assertTrue(GameServer.requestsTo("/h5/api/tj.php").isEmpty());

        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting only changes what permission checks return; the answer still has to be
        // dispatched below.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // as the system answers: through the activity's dispatch, which ends the pending request
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                CSPermissionManager.READ_PHONE_REQUEST_CODE, Activity.RESULT_OK, answer);
        assertTrue(Host.until(() -> !GameServer.requestsTo("/h5/api/tj.php").isEmpty()));
        // With the permission granted, the device id set on the TelephonyManager shadow is sent as
        // device_imei.
        assertEquals("860000000000001", GameServer.requestsTo("/h5/api/tj.php").get(0).get("device_imei"));
        // storage is asked next
        assertEquals(CSPermissionManager.READ_EXTERNAL_STORAGE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void loginLoadsTheBuiltGameUrlWithItsBridges() {
        MainActivity activity = launchRefused();
        GameWebView web = activity.findViewById(R.id.webview);
        assertTrue(Host.until(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        // After a refusal, device_imei and device_carrier appear as the text null, and
        // device_network is mobile. devices_oaid is checked only as the last key present.
        assertTrue(url, url.startsWith(EXT4 + "&device_imei=null&referer=test&lm=test&device_carrier=null&device_model="
                + Build.MODEL + "&device_network=mobile&device_os=android&game=1024&devices_oaid="));
        Map<String, String> asked = GameServer.requestsTo("/h5/api/sdk.php").get(0);
        // The login record is fetched from /h5/api/sdk.php with postfix aclick2 and the package
        // name as map[title].
        assertEquals("aclick2", asked.get("postfix"));
        assertEquals("rendavik.cs.com.rendavik", asked.get("map[title]"));
        for (String bridge : new String[]{"AndroidUtils", "MasterSDK", "QQPay", "DownloadGame", "PrtScFun"}) {
            assertNotNull(bridge, shadowOf(web).getJavascriptInterface(bridge));
        }
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_welcome).getVisibility());
        // The loaded URL is saved as loginUrl, which emptyListFallsBackToTheSavedUrl relies on.
        assertTrue(Host.until(() -> url.equals(prefs().getString("loginUrl", null))));
        // a certificate error on a page leaves insecure content blocked
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler(), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, url));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void replyMissingAFieldShowsTheFailure() throws Exception {
        // Removing ext3 from the first record makes the reply incomplete, so the welcome image
        // stays and the WebView stays hidden.
        GameServer.data.getJSONArray("records").getJSONObject(0).remove("ext3");
        MainActivity activity = launchRefused();
        assertTrue(Host.until(() -> "请求失败，请检查网络重试!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_welcome).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void aRetryThatSucceedsReportsOnlyTheAnswer() {
        // The saved base URL uses the reserved .invalid domain, so the first post cannot resolve.
        // The callback must then get only the retry's response, with no cancel.
        prefs().edit().putString("cs_h5game_base_url", "http://nohost.invalid").commit();
        List<String> seen = new ArrayList<>();
        CSHttpAsyTask.newInstance().doPost(RuntimeEnvironment.getApplication(), Constants.URL_ACTIVE, null, new CSMasterHttpCallBack() {
            public void onResponse(String response) { seen.add("response"); }
            public void onCancel() { seen.add("cancel"); }
        });
        assertTrue(Host.until(() -> seen.contains("response")));
        // singletonList also checks that exactly one callback fired.
        assertEquals(Collections.singletonList("response"), seen);
    }

    @Test
    public void cancelledPromptsStillPostActivation() {
        MainActivity activity = Host.launch();
        Host.shown(CSMasterApplyPermissionDialog.class).findViewById(R.id.btn_config).performClick();
        // the system cancels each prompt: empty answers
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                CSPermissionManager.READ_PHONE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // Even with a cancelled phone request and null data, activation is still posted, and
        // storage is asked next.
        assertTrue(Host.until(() -> !GameServer.requestsTo("/h5/api/tj.php").isEmpty()));
        assertEquals(CSPermissionManager.READ_EXTERNAL_STORAGE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                CSPermissionManager.READ_EXTERNAL_STORAGE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // Neither refusal flag is stored, so a cancel is not taken as a refusal.
        assertFalse(prefs().contains("h5_refuse_read_phone_permission") || prefs().contains("h5_refuse_read_write_storage_permission"));
    }

    @Test
    public void emptyListFallsBackToTheSavedUrl() throws Exception {
        JSONArray records = GameServer.data.getJSONArray("records");
        records.remove(0); // the aclick2 record: the server answers []
        MainActivity first = launchRefused();
        // With no records, the toast appears and the welcome image stays.
        assertTrue(Host.until(() -> "当前游戏参数未配置完整，请稍后再重试!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_welcome).getVisibility());

        String saved = "http://wvw.gamesite.example/h5/login.php?gid=1024&saved=1";
        // A loginUrl saved by an earlier launch is loaded directly when the record list is empty.
        prefs().edit().putString("loginUrl", saved).commit();
        MainActivity second = Host.launch();
        GameWebView web = second.findViewById(R.id.webview);
        assertTrue(Host.until(() -> saved.equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.iv_welcome).getVisibility());
    }

    @Test
    public void emptyReplyShowsTheWelcomeImage() {
        prefs().edit().putString("cs_h5game_base_url", "http://nohost.invalid").commit();
        // Every base URL, saved and built-in, points to a .invalid host, so each attempt fails.
        for (int i = 0; i < Constants.BASE_ULRS.length; i++) {
            Constants.BASE_ULRS[i] = "http://nohost" + i + ".invalid";
        }
        MainActivity activity = launchRefused();
        assertTrue(Host.until(() -> "请求失败，请检查网络重试!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_welcome).getVisibility());
        GameWebView web = activity.findViewById(R.id.webview);
        assertEquals(View.GONE, web.getVisibility());
        // Nothing is loaded into the WebView.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emptyGameIdStops() throws Exception {
        Properties noGameId = new Properties();
        // Loads the bundled h5game.properties so every other key keeps its value and only gameId
        // is missing.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("h5game.properties")) {
            noGameId.load(in);
        }
        noGameId.remove("gameId");
        ChannelUtil.pro = noGameId;
        MainActivity activity = launchRefused();
        assertEquals("游戏id不能为空,请在配置中填写", ShadowToast.getTextOfLatestToast());
        // Waits 500 ms so any late request would be recorded; none reaches /h5/api/sdk.php and
        // nothing loads.
        Host.settle(500);
        assertTrue(GameServer.requestsTo("/h5/api/sdk.php").isEmpty());
        assertNull(shadowOf((GameWebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
