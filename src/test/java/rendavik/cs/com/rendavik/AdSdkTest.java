/*
 * Drives the AndroidUtils bridge of the launched game page and checks, through each ad SDK's log
 * tag, that one register, one create-role and one level-up call each produce exactly the expected
 * events, and that a malformed call adds none. tearDown turns GismSDKUtil.OPEN off and clears the
 * static ToutiaoSDKUtils.mContext by reflection, so later tests do not inherit them.
 */
package rendavik.cs.com.rendavik;

import android.Manifest;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.util.GismSDKUtil;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 15: the page's register, create-role and level-up events reach the ad SDKs. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    @After
    public void tearDown() throws Exception {
        GismSDKUtil.OPEN = false;
        Field context = ToutiaoSDKUtils.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    @Test
    public void pageEventsReachTheAdSdks() {
        // With this permission granted the launch goes straight to the game set-up, which is where
        // the bridge gets registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WebView webView = Host.launch().findViewById(R.id.webview);
        // The interface may not be there when launch returns, so the main looper runs until it
        // appears.
        assertTrue(Host.until(() -> shadowOf(webView).getJavascriptInterface("AndroidUtils") != null));
        JSUtils page = (JSUtils) shadowOf(webView).getJavascriptInterface("AndroidUtils");
        // Drops the log lines of the launch itself, so only the calls below are counted.
        ShadowLog.clear();

        page.todayCollectRegister();
        page.submitUserInfo("{\"event\":\"create_role\",\"name\":\"Hero\"}");
        page.submitUserInfo("{\"event\":\"level_role\",\"level\":\"12\"}");
        page.submitUserInfo("{\"event\":"); // malformed: dropped, no crash

        assertEquals("[onEventRegister method=mobile isSuccess=true]", logs("BDConvert", "onEventRegister"));
        assertEquals("[onBaiduSdkRegister, onBaiduSdkCreateRole, onBaiduSdkUpGrade]", logs("BaiduSDK", "onBaiduSdk"));
        assertEquals("[logRegister, logCreateRole Hero, logLevelUp 12]", logs("KuaishouSDK", ""));
        // Only a count is checked here: exactly one message on the GDTSDK tag starts with
        // logRegister.
        assertEquals(1, ShadowLog.getLogsForTag("GDTSDK").stream().filter(l -> l.msg.startsWith("logRegister")).count());
        assertEquals("[onEvent register {isRegisterSuccess=true, registerType=mobile}, onEvent role {}, onEvent upgrade {level=12}]",
                logs("GismSDK", "onEvent"));
    }

    /**
     * Returns the tag's messages that start with the prefix, in log order, as a list string such
     * as "[a, b]"; an empty prefix keeps every message of the tag.
     */
    private static String logs(String tag, String start) {
        List<String> msgs = ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg)
                .filter(m -> m.startsWith(start)).collect(Collectors.toList());
        return msgs.toString();
    }
}
