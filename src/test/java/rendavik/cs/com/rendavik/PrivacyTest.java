/*
 * Checks the privacy dialog on a first launch: it shows over the permission dialog and loads its
 * text page, its three links open CSMasterPrivateActivity with a type extra and the matching
 * agreement URL, and only the agree button closes it and saves the protocol state so the next
 * launch skips it.
 */
package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import rendavik.cs.com.rendavik.dialog.CSMasterApplyPermissionDialog;
import rendavik.cs.com.rendavik.dialog.CSMasterPrivateActivity;
import rendavik.cs.com.rendavik.dialog.CSMasterPrivateDialog;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: MainActivity shows the privacy dialog until it is agreed; its links open the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    @Test
    public void privacyDialogShowsOnTopUntilAgreedAndItsLinksOpenTheAgreements() {
        // Built directly rather than through Host.launch, which would click agree.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CSMasterPrivateDialog && dialog.isShowing());
        assertNotNull("under it, the permission dialog", Host.shown(CSMasterApplyPermissionDialog.class));
        assertEquals("https://wvw.portal-com.example/tg/h5/test_dysbqx.html?1651043432",
                shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());

        // User and child agreement URLs are saved as preferences; two of the links must load
        // these.
        SharedPreferenceUtil.savePreference(activity, "yhxy", "http://wvw.gamesite.example/user.html");
        SharedPreferenceUtil.savePreference(activity, "etxy", "http://wvw.gamesite.example/child.html");
        // The looper runs until both values read back.
        assertTrue(Host.until(() -> !"".equals(SharedPreferenceUtil.getPreference(activity, "yhxy", ""))
                && !"".equals(SharedPreferenceUtil.getPreference(activity, "etxy", ""))));
        assertEquals("http://wvw.gamesite.example/user.html", agreementUrl(activity, dialog, R.id.txt_register_jq_protocol, "yhxy"));
        // The ysxy link loads a fixed URL, not a saved preference.
        assertEquals("https://wvw.portal-cn.example/tg/xyyqx.html?1612844094",
                agreementUrl(activity, dialog, R.id.txt_register_jq_private_protocol, "ysxy"));
        // The third link's type extra is etyx, while its URL comes from the etxy preference.
        assertEquals("http://wvw.gamesite.example/child.html",
                agreementUrl(activity, dialog, R.id.txt_register_jq_private_protocol1, "etyx"));
        // Following the links leaves the dialog up.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_login_login).performClick();
        assertFalse(dialog.isShowing());
        // The looper runs until the saved protocol state reads true.
        assertTrue(Host.until(() -> SharedPreferenceUtil.getProtocolState(activity)));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull("agreed before: not shown again", Host.shown(CSMasterPrivateDialog.class));
    }

    /** Clicks the link, checks the page it opens, starts that page and gives the URL it loads. */
    private static String agreementUrl(Activity activity, Dialog dialog, int link, String type) {
        dialog.findViewById(link).performClick();
        // The intent the link started; a null here fails on the next line.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSMasterPrivateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(type, opened.getStringExtra("type"));
        // The page is built from the started intent, so it sees the same type extra.
        CSMasterPrivateActivity page = Robolectric.buildActivity(CSMasterPrivateActivity.class, opened).setup().get();
        WebView webView = page.findViewById(R.id.web_agreement);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The close button must finish the page.
        page.findViewById(R.id.txt_agreement_close).performClick();
        assertTrue(page.isFinishing());
        return url;
    }
}
