/*
 * Checks how the app stores settings through SharedPreferenceUtil and MMKVUtil. With userMMKV off,
 * each kind of value is saved to and read back from Android preferences. With it on, the same
 * values go to MMKV. It also checks that MMKVUtil.init moves the old "myData" preferences into
 * MMKV only once, and that a permission refusal survives a second launch through Host. userMMKV
 * and MMKVUtil's kv are static and shared by every test here, so tearDown puts both back after
 * each test.
 */
package rendavik.cs.com.rendavik;

import android.app.Application;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import rendavik.cs.com.rendavik.dialog.CSMasterApplyPermissionDialog;
import rendavik.cs.com.rendavik.util.MMKVUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 13: storage on preferences and on MMKV, which MainActivity sets up when the switch is on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * DEFAULTS pairs index by index with VALUES, one default of each value's type. Each default
     * differs from its value (7 against 0, true against false, [a, b] against []), so a key that
     * was never written cannot pass readsBack.
     */
    private static final Object[] VALUES = {7, 8L, 1.5f, true, "s", new ArrayList<>(Arrays.asList("a", "b"))};
    private static final Object[] DEFAULTS = {0, 0L, 0f, false, "", new ArrayList<String>()};

    @After
    public void tearDown() throws Exception {
        // Both switches are static. Without this reset, a test that turned MMKV on would leave the
        // next test writing to MMKV.
        SharedPreferenceUtil.userMMKV = false;
        // kv is private, so reflection is used to null it and leave MMKVUtil uninitialised.
        // Passing null as the target works here only because the field is static.
        java.lang.reflect.Field kv = MMKVUtil.class.getDeclaredField("kv");
        kv.setAccessible(true);
        kv.set(null, null);
    }

    @Test
    public void eachKindOfValueReadsBackFromPreferencesAndFromMmkv() {
        save("p");
        assertTrue(Host.until(() -> readsBack("p")));
        MMKVUtil.init(app);
        SharedPreferenceUtil.userMMKV = true;
        // The "m" keys (m0 to m5) differ from the "p" keys, so reading them back cannot
        // accidentally pick up values stored in preferences.
        save("m");
        assertTrue(readsBack("m"));
        // With MMKV on, the save must not also reach the preference file "cs_preference_file".
        // That same name is the MMKV id read in the next test.
        assertFalse(app.getSharedPreferences("cs_preference_file", 0).contains("m0"));
    }

    @Test
    public void initImportsTheOldPreferencesOnce() {
        SharedPreferences old = app.getSharedPreferences("myData", 0);
        // commit() writes synchronously, so the old values are on disk before init looks for them.
        old.edit().putString("loginUrl", "http://old").putInt("game_amount", 6).commit();
        MMKVUtil.init(app);
        MMKV imported = MMKV.mmkvWithID("cs_preference_file");
        assertEquals("http://old", imported.decodeString("loginUrl", ""));
        assertEquals(6, imported.decodeInt("game_amount", 0));
        // After the import, the old file is emptied.
        assertTrue(old.getAll().isEmpty());

        old.edit().putString("loginUrl", "http://later").commit();
        MMKVUtil.init(app);
        assertEquals("http://old", imported.decodeString("loginUrl", ""));
        assertEquals("http://later", old.getString("loginUrl", ""));
    }

    @Test
    public void withMmkvOnMainActivityKeepsARefusalForTheNextLaunch() throws Exception {
        Host.servers();
        SharedPreferenceUtil.userMMKV = true;
        Host.launch();
        // Pressing the dialog's deny button should store the refusal.
        Host.shown(CSMasterApplyPermissionDialog.class).findViewById(R.id.btn_deny).performClick();
        // The refusal lands in MMKV under "h5_refuse_read_phone_permission".
        assertEquals(true, MMKVUtil.getPreference(app, "h5_refuse_read_phone_permission", false));
        Host.launch();
        // The second launch reads that stored refusal back, so the permission dialog is not shown
        // again.
        assertNull(Host.shown(CSMasterApplyPermissionDialog.class));
    }

    /**
     * Stores VALUES[i] under prefix + i; for prefix "p" that gives p0=7, p1=8L, and so on up to
     * p5=[a, b].
     */
    private void save(String prefix) {
        for (int i = 0; i < VALUES.length; i++) SharedPreferenceUtil.savePreference(app, prefix + i, VALUES[i]);
    }

    private boolean readsBack(String prefix) {
        for (int i = 0; i < VALUES.length; i++) {
            // This returns false at the first mismatch. The list entry compares element by element
            // through ArrayList.equals.
            if (!VALUES[i].equals(SharedPreferenceUtil.getPreference(app, prefix + i, DEFAULTS[i]))) return false;
        }
        return true;
    }
}
