/*
 * Runs SettingActivity under Robolectric and checks the GeneralSettingsFragment found in its
 * fragment container. It covers the items shown with and without debug mode, copying the device
 * id, and closing. It also covers the theme choice that recreates the screen and the dialog that
 * clears allowed_apps. One test writes a settings address through the preference, then launches
 * MainActivity to check that the fetch uses it. Debug mode and the night mode are static, so
 * tearDown restores both.
 */
package app.openconnect;

import static app.openconnect.TestSupport.clickLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import app.openconnect.fragments.GeneralSettingsFragment;

import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences the fragment reads and writes, such as device_id, inner_version and
     * allowed_apps.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @After
    public void tearDown() {
        DebugStatus.enableDebug = false;
        // The night mode is process-wide; restoring follow-system keeps the next test from
        // starting in the theme chosen here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void showsTheGeneralItemsCopiesTheDeviceIdAndBackCloses() {
        preferences.edit().putString("device_id", "device-1").commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GeneralSettingsFragment fragment = fragment(activity);

        assertNotNull(fragment.findPreference("app_theme"));
        assertNotNull(fragment.findPreference("route_options"));
        // Without debug mode these groups are absent.
        assertNull(fragment.findPreference("vpn_behavior"));
        assertNull(fragment.findPreference("remote_settings"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Setting", toolbar.getTitle().toString());

        // Clicking the device id item copies its stored value to the clipboard.
        fragment.findPreference("device_id").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("device-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The toolbar's first child is taken as its navigation button; clicking it finishes the
        // activity.
        toolbar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugModeShowsTheVpnAndRemoteSettingsWhichTakeEffect() throws Exception {
        // Set before the activity is built so the fragment adds the debug-only items.
        DebugStatus.enableDebug = true;
        GeneralSettingsFragment fragment = fragment(Robolectric.buildActivity(SettingActivity.class).setup().get());

        fragment.findPreference("netchangereconnect").performClick();
        // Toggling this item sends PREF_CHANGED, the first broadcast of the test.
        assertEquals("app.openconnect.PREF_CHANGED", shadowOf(app).getBroadcastIntents().get(0).getAction());

        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(MainActivityTest.settings("")));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        EditTextPreference innerVersion = fragment.findPreference("inner_version");
        // setText persists the value to the default preferences, as confirming the edit dialog
        // would.
        innerVersion.setText("http://127.0.0.1:" + server.getPort() + "/typed.json");
        // Debug off again, so the launch below shows the stored address applies outside debug mode
        // too.
        DebugStatus.enableDebug = false;

        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to five seconds for the fetch and checks it went to the typed path.
        assertEquals("/typed.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        server.shutdown();
    }

    @Test
    public void themeChoiceSetsTheNightModeAndTheRecreatedScreenShowsIt() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        Map<String, Integer> modes = Map.of("dark", AppCompatDelegate.MODE_NIGHT_YES,
                "light", AppCompatDelegate.MODE_NIGHT_NO, "system", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Map<String, String> entries = Map.of("dark", "Dark", "light", "Light", "system", "System");
        // Each choice recreates the activity: before holds the old instance and controller.get()
        // the new one.
        for (String value : new String[]{"dark", "light", "system"}) {
            SettingActivity before = controller.get();
            ((ListPreference) fragment(before).findPreference("app_theme")).setValue(value);
            // Idle so the posted recreate runs before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals((int) modes.get(value), AppCompatDelegate.getDefaultNightMode());
            assertFalse(before == controller.get());
            // The recreated fragment's summary shows the entry label of the chosen value.
            assertEquals(entries.get(value), fragment(controller.get()).findPreference("app_theme").getSummary().toString());
        }
    }

    @Test
    public void positiveButtonClearsTheApiAppsAndOtherButtonsKeepThem() {
        preferences.edit().putStringSet("allowed_apps", Set.of("com.example.client")).commit();
        GeneralSettingsFragment fragment = fragment(Robolectric.buildActivity(SettingActivity.class).setup().get());

        // The negative button keeps the set; the positive one removes the key altogether.
        fragment.findPreference("clearapi").performClick();
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(preferences.contains("allowed_apps"));
        fragment.findPreference("clearapi").performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(preferences.contains("allowed_apps"));
    }

    private static GeneralSettingsFragment fragment(SettingActivity activity) {
        // A recreated activity has its own fragment, so it is looked up again each time.
        return (GeneralSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
