package rendavik.cs.com.rendavik;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rendavik.cs.com.rendavik.dialog.CSMasterPrivateActivity;
import rendavik.cs.com.rendavik.dialog.CSMasterPrivateDialog;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the privacy dialog's links open the agreement page with the saved or default URL; agree closes. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void linksOpenAgreementPagesAndAgreeCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceUtil.savePreference(activity, "yhxy", "http://wvw.gamesite.example/user.html");
        SharedPreferenceUtil.savePreference(activity, "etxy", "http://wvw.gamesite.example/child.html");
        assertTrue(Host.until(() -> !"".equals(SharedPreferenceUtil.getPreference(activity, "yhxy", ""))
                && !"".equals(SharedPreferenceUtil.getPreference(activity, "etxy", ""))));
        CSMasterPrivateDialog dialog = new CSMasterPrivateDialog(activity);
        dialog.show();

        assertEquals("http://wvw.gamesite.example/user.html", agreementUrl(activity, dialog, R.id.txt_register_jq_protocol, "yhxy"));
        assertEquals("http://wvw.portal-cn.example/tg/xyyqx.html?1612844094",
                agreementUrl(activity, dialog, R.id.txt_register_jq_private_protocol, "ysxy"));
        assertEquals("http://wvw.gamesite.example/child.html",
                agreementUrl(activity, dialog, R.id.txt_register_jq_private_protocol1, "etyx"));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_login_login).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Clicks the link, checks the page it opens, starts that page and gives the URL it loads. */
    private static String agreementUrl(Activity activity, CSMasterPrivateDialog dialog, int link, String type) {
        dialog.findViewById(link).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSMasterPrivateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(type, opened.getStringExtra("type"));
        CSMasterPrivateActivity page = Robolectric.buildActivity(CSMasterPrivateActivity.class, opened).setup().get();
        WebView webView = page.findViewById(R.id.web_agreement);
        String url = shadowOf(webView).getLastLoadedUrl();
        page.findViewById(R.id.txt_agreement_close).performClick();
        assertTrue(page.isFinishing());
        return url;
    }
}
