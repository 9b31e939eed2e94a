/*
 * Checks the page-side sign-in calls of JSUtils: QQLogin builds and loads a sign-in URL once a
 * user token is present, and switchAccount logs out only after such a login. setUp launches
 * MainActivity and wraps its GameWebView in a JSUtils bound to LOGIN_URL. tearDown clears the
 * static qqUser and LOGIN_TYPE so no token or type leaks between tests.
 */
package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cs.wexin.sdk.QQInfo;
import rendavik.cs.com.rendavik.GameWebView.GameWebView;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the page's QQ login and switch account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The page address handed to JSUtils. It comes back percent-encoded as the _9377_forward
     * parameter of the sign-in URL.
     */
    private static final String LOGIN_URL = "http://wvw.gamesite.example/h5/login.php?gid=1024&game=1024";
    private MainActivity activity;
    private WebView webView;
    private JSUtils page;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        // LOGIN_TYPE is static, so it is set to 0 before and after each test.
        Constants.LOGIN_TYPE = 0;
        activity = Host.launch();
        webView = activity.findViewById(R.id.webview);
        page = new JSUtils(activity, (GameWebView) webView, LOGIN_URL);
    }

    @After
    public void tearDown() {
        ThirdPartyLoginUtils.qqUser = null;
        Constants.LOGIN_TYPE = 0;
    }

    @Test
    public void qqLoginLoadsTheSignInUrlWithTokenAndAppId() {
        // With qqUser still null, this first call must load nothing.
        page.QQLogin();
        assertNull("no QQ sign-in service: nothing loaded", shadowOf(webView).getLastLoadedUrl());
        ThirdPartyLoginUtils.qqUser = new QQInfo("tok-1");
        page.QQLogin();
        // The token tok-1 becomes access_token, and LOGIN_URL is encoded character by character:
        // ':' as %3A, '/' as %2F, '?' as %3F, '=' as %3D and '&' as %26.
        assertEquals("http://wvw.gamesite.example/api/qq.php?_qq_action=login&access_token=tok-1&appid=1109000001"
                + "&_9377_forward=http%3A%2F%2Fwvw.gamesite.example%2Fh5%2Flogin.php%3Fgid%3D1024%26game%3D1024",
                shadowOf(webView).getLastLoadedUrl());

        // A cancelled sign-in screen answers without an intent; it still reaches the sign-in SDK.
        activity.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        // Reads the newest ThirdPartyLogin log entry, where resultCode 0 is RESULT_CANCELED and
        // the null data is logged as is.
        assertEquals("onActivityResult: requestCode=11101 resultCode=0 data=null",
                ShadowLog.getLogsForTag("ThirdPartyLogin").get(ShadowLog.getLogsForTag("ThirdPartyLogin").size() - 1).msg);
    }

    @Test
    public void switchAccountLogsOutOnlyAfterQqLogin() {
        // Before any QQLogin, switchAccount must log no qqLogout.
        page.switchAccount();
        assertEquals(0, ShadowLog.getLogsForTag("ThirdPartyLogin").stream().filter(l -> l.msg.equals("qqLogout")).count());
        ThirdPartyLoginUtils.qqUser = new QQInfo("tok-1");
        page.QQLogin();
        page.switchAccount();
        assertEquals(1, ShadowLog.getLogsForTag("ThirdPartyLogin").stream().filter(l -> l.msg.equals("qqLogout")).count());
        // The logout also clears the static qqUser.
        assertNull(ThirdPartyLoginUtils.qqUser);
    }
}
