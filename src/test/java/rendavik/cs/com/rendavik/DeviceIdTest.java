/*
 * Checks device-id handling: the OAID callback path of OaIdUtils, the certificate OaidHelper gives
 * the device-id SDK on launch, and the refusal of saved text that is not a certificate. Results
 * are read from the MdidSdk log tag, saved preferences and toasts. setUp keeps the static oaid of
 * OaIdUtils by reflection and blanks it, and tearDown puts the kept value back, so each test
 * starts with no id and later tests see the old one.
 */
package rendavik.cs.com.rendavik;

import android.app.Application;

import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.OaidHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: the device id (OAID) and the device-id SDK's certificate. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Field cache;
    private Object cached;

    @Before
    public void setUp() throws Exception {
        Host.servers();
        cache = OaIdUtils.class.getDeclaredField("oaid");
        cache.setAccessible(true);
        cached = cache.get(null);
        cache.set(null, "");
    }

    @After
    public void tearDown() throws Exception {
        cache.set(null, cached);
    }

    @Test
    public void callbackGetsEmptyIdHereThenTheCachedOne() {
        List<String> got = new ArrayList<>();
        // First call on the default test build: it asks the SDK and the callback gets an empty id.
        OaIdUtils.initOAID(app, got::add);
        // From here the build reports an emulator fingerprint, so the next call must skip the SDK
        // yet still call back with an empty id.
        ShadowBuild.setFingerprint("generic/sdk_gphone/emu:14");
        OaIdUtils.initOAID(app, got::add);
        assertEquals("the emulator is not asked", 1, count("MdidSdk", "InitSdk"));
        OaIdUtils.setOAID("oaid-42");
        // An empty id does not replace the one set just before: the next call and getOAID both
        // give oaid-42.
        OaIdUtils.setOAID("");
        OaIdUtils.initOAID(app, got::add);
        assertEquals(Arrays.asList("", "", "oaid-42"), got);
        assertEquals("oaid-42", OaIdUtils.getOAID());
    }

    @Test
    public void freshLaunchUsesTheAssetCertificateThenTheServersOne() throws Exception {
        // The expected certificate is the one the server data holds for this package.
        String cert = GameServer.data.getJSONObject("apps").getJSONObject(app.getPackageName())
                .getString("certificate_serial_number");
        // The asset PEM named after the package, which the first launch must pass to InitCert.
        String asset = OaidHelper.loadPemFromAssetFile(app, app.getPackageName() + ".cert.pem");
        Host.launch();
        // Only the first InitCert line is checked: it must report true and carry the asset PEM.
        assertEquals("InitCert -> true pem=" + asset, ShadowLog.getLogsForTag("MdidSdk").stream()
                .filter(l -> l.msg.startsWith("InitCert")).findFirst().get().msg);
        // the server's certificate, once kept, is the next launch's and is saved as correct_cert
        assertTrue(Host.until(() -> cert.equals(OaidHelper.getPreference(app, "oaidCert", ""))));
        Host.launch();
        assertTrue(Host.until(() -> cert.equals(OaidHelper.getPreference(app, "correct_cert", ""))));
    }

    @Test
    public void textThatIsNotACertificateIsNotSaved() {
        app.getSharedPreferences("cs_preference_file", 0).edit().putString("oaidCert", "not a certificate").commit();
        // The callback does nothing: only the toast and the untouched correct_cert preference are
        // checked.
        new OaidHelper(ids -> { }).getDeviceIds(app, true, false, false);
        assertEquals("请检查服务端设置的oaid证书", ShadowToast.getTextOfLatestToast());
        // The empty default shows nothing was saved under correct_cert.
        assertEquals("", OaidHelper.getPreference(app, "correct_cert", ""));
    }

    /**
     * Counts the tag's messages that begin with the prefix.
     */
    private static long count(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }
}
