/*
 * A Robolectric test of the profile editor. Two profiles are created through ProfileManager, each
 * with saved form data and an accepted certificate, and the editor is opened on the first. The
 * test first checks the toolbar title and the server summary. It then uses the clear-passwords
 * item with both dialog buttons and checks that cancelling keeps the values, while confirming
 * blanks only the edited profile's prefixed keys.
 */
package app.openconnect;

import static app.openconnect.TestSupport.clickLatestDialog;
import static app.openconnect.TestSupport.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import app.openconnect.core.ProfileManager;
import app.openconnect.models.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionEditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clearSavedPasswordsBlanksOnlyThisProfilesSavedLogins() {
        // Sets ProfileManager's context before create writes any files.
        ProfileManager.init(app);
        VpnProfile edited = create(1);
        VpnProfile other = create(2);

        Intent intent = new Intent(app, ConnectionEditorActivity.class)
                .putExtra("app.openconnect.profileUUID", edited.getUUID().toString())
                .putExtra("app.openconnect.profileName", edited.getName());
        ConnectionEditorActivity activity = Robolectric.buildActivity(ConnectionEditorActivity.class, intent).setup().get();
        assertEquals("S1", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The summary comes from the profile's own file, which shows that the fragment is bound to
        // the UUID-named preferences.
        assertEquals("s1.test", fragment.findPreference("server_address").getSummary().toString());

        // The negative button runs first; the check at the top of the next pass then proves that
        // cancelling left "FORMDATA-user" as "me".
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals("me", edited.profilePreferences.getString("FORMDATA-user", null));
            fragment.findPreference("clear_saved_passwords").performClick();
            // Idles the main looper so that the dialog fragment's show transaction runs before the
            // dialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.clear_saved_passwords_confirm), latestDialogMessage());
            clickLatestDialog(button);
        }

        SharedPreferences preferences = edited.profilePreferences;
        assertEquals("", preferences.getString("FORMDATA-user", null));
        assertEquals("", preferences.getString("ACCEPTED-CERT-vpn", null));
        // A key without either prefix survives the clear.
        assertEquals("s1.test", preferences.getString("server_address", null));
        // The second profile's file is untouched, so the clear acts on one profile only.
        assertEquals("me", other.profilePreferences.getString("FORMDATA-user", null));
    }

    private static VpnProfile create(int n) {
        Server server = new Server();
        // The final digit makes each UUID distinct while keeping it a valid UUID string.
        server.setUuid("00000000-0000-0000-0000-00000000000" + n);
        server.setName("S" + n);
        server.setAddress("s" + n + ".test");
        VpnProfile profile = ProfileManager.create(server.getAddress(), server);
        profile.profilePreferences.edit().putString("FORMDATA-user", "me")
                .putString("ACCEPTED-CERT-vpn", "sha256").commit();
        return profile;
    }
}
