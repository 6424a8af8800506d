/*
 * STAND-IN for the Android device: the app's start here. Runs the app under Robolectric, serves
 * stubs/settings.json through SettingsServer on 127.0.0.1, points the inner_version preference at
 * it, launches MainActivity and prints what the main screen then shows.
 * Run: mvn -B -ntp -q test -Dtest=Start
 */
package app.openconnect.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.openconnect.MainActivity;
import app.openconnect.R;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SettingsServer server = new SettingsServer();
        String address = server.start(Path.of("stubs", "settings.json"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("inner_version", address).commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progressBar = activity.findViewById(R.id.progressBar);
        // Unlike a device, whose main looper runs by itself, Robolectric runs posted main-looper
        // tasks only on idle(), so this polls up to 500 times, 10 ms apart (about 5 seconds),
        // while the progress bar shows.
        for (int i = 0; i < 500 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.shutdown();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        RecyclerView profiles = activity.findViewById(R.id.profiles);
        for (int i = 0; i < profiles.getChildCount(); i++) {
            View row = profiles.getChildAt(i);
            TextView subTitle = row.findViewById(R.id.vpn_item_sub_title);
            System.out.println("Profile: " + ((TextView) row.findViewById(R.id.vpn_item_title)).getText()
                    + (subTitle.getVisibility() == View.VISIBLE ? " | " + subTitle.getText() : ""));
        }
    }
}
