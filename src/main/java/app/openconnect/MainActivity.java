/*
 * Starts the app. It loads the stored profiles and makes sure a device id exists before inflating
 * activity_main, whose fragment reads both. A long press on the toolbar flips the static debug
 * flag and runs the registered listener, if any, so the list can be built again under the new
 * setting.
 */
package app.openconnect;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import app.openconnect.core.ProfileManager;

import java.util.UUID;

/**
 * The launcher: the profile list (ProfilesFragment) under a toolbar. A long press on the toolbar
 * toggles debug mode and tells the listener, so the list is filtered again.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Null until a listener is registered; the setter also accepts null to clear it.
     */
    private Runnable debugModeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are read by ProfilesFragment while the layout below inflates it.
        ProfileManager.init(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The id is created once and kept across launches; the contains check keeps a stored id
        // from being replaced.
        if (!preferences.contains("device_id")) {
            // apply() writes to disk in the background but updates the in-memory values at once,
            // so readers in this process see the id immediately.
            preferences.edit().putString("device_id", UUID.randomUUID().toString()).apply();
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOnLongClickListener((view) -> {
            // Each long press toggles the flag, so two presses restore it.
            DebugStatus.enableDebug = !DebugStatus.enableDebug;
            if (debugModeListener != null) {
                debugModeListener.run();
            }
            // Returning true marks the long press as handled.
            return true;
        });
    }

    public void setDebugModeListener(@Nullable Runnable listener) {
        debugModeListener = listener;
    }
}
