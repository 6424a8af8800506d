/*
 * Robolectric tests of the app-filter screen. Before each test, four packages are installed into
 * the shadow package manager: three user apps with mixed-case labels and one flagged as a system
 * app. The helpers read the RecyclerView's attached rows, and every step that changes the list is
 * followed by idleUntil with the state it expects. The tests cover sorting and the system-app
 * switch, search and check-all with its icon, and checks that survive reopening the screen.
 */
package app.openconnect;

import static app.openconnect.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppFilterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // Installed out of order, with "beta" in lower case, so the expected order tests sorting
        // by name while ignoring case; a case-sensitive sort would put "Gamma" before "beta".
        install("com.example.beta", "beta", 0);
        install("com.example.alpha", "Alpha", 0);
        install("com.example.gamma", "Gamma", 0);
        // FLAG_SYSTEM makes AppFilterTools mark this package as a system app.
        install("com.android.systemui", "System UI", ApplicationInfo.FLAG_SYSTEM);
    }

    @Test
    public void listsUserAppsByNameAndTheSwitchAddsSystemApps() throws Exception {
        AppFilterActivity activity = open();
        List<String> userApps = names(activity);
        // Only the first three rows are compared, leaving room for any other package the
        // environment reports.
        assertEquals(List.of("Alpha", "beta", "Gamma"), userApps.subList(0, 3));
        assertFalse(userApps.contains("System UI"));

        ((SwitchCompat) activity.findViewById(R.id.btn_show_system_apps)).setChecked(true);
        idleUntil(() -> names(activity).contains("System UI"));
        // Exactly one more row after the switch, so the flagged package was the only one hidden.
        assertEquals(userApps.size() + 1, names(activity).size());
    }

    @Test
    public void searchNarrowsTheListAndCheckAllTogglesEveryRow() throws Exception {
        AppFilterActivity activity = open();
        MenuItem checkAll = menuItem(activity, R.id.nav_checkall);

        activity.onOptionsItemSelected(checkAll);
        // The first press checks every visible row and swaps the item's icon to ic_uncheck; the
        // second clears them and restores ic_check, so the item toggles.
        idleUntil(() -> checks(activity).stream().allMatch(CheckBox::isChecked));
        assertEquals(R.drawable.ic_uncheck, shadowOf(checkAll.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(checkAll);
        idleUntil(() -> checks(activity).stream().noneMatch(CheckBox::isChecked));
        assertEquals(R.drawable.ic_check, shadowOf(checkAll.getIcon()).getCreatedFromResId());

        ((SearchView) menuItem(activity, R.id.action_search).getActionView()).setQuery("AL", false);
        idleUntil(() -> names(activity).size() == 1);
        assertEquals(List.of("Alpha"), names(activity));
    }

    @Test
    public void checksAreShownAgainWhenTheScreenReopens() throws Exception {
        AppFilterActivity activity = open();
        // Index 1 is "beta" in the sorted list, so its check is stored under com.example.beta.
        checks(activity).get(1).performClick();
        activity.finish();

        // A fresh activity binds its rows from storage, so the check seen here can come only from
        // the saved preference.
        List<CheckBox> again = checks(open());
        assertFalse(again.get(0).isChecked());
        assertTrue(again.get(1).isChecked());
        // Reads storage directly to confirm that the key is the package name, not the label.
        assertTrue(SharedPreferenceHelper.getSharedPreferenceBoolean(app, "com.example.beta", false));
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Gives loadLabel the name the row shows.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static AppFilterActivity open() throws InterruptedException {
        // setup() takes the activity through create, start and resume; open then waits until at
        // least one row is shown.
        AppFilterActivity activity = Robolectric.buildActivity(AppFilterActivity.class).setup().get();
        idleUntil(() -> !names(activity).isEmpty());
        return activity;
    }

    private static MenuItem menuItem(AppFilterActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /**
     * Only attached children are read, so rows not laid out are not listed.
     */
    private static List<String> names(AppFilterActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_apps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static List<CheckBox> checks(AppFilterActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_apps);
        List<CheckBox> checks = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            checks.add(list.getChildAt(i).findViewById(R.id.app_check));
        }
        return checks;
    }
}
