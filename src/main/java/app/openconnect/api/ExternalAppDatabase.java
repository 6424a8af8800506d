/*
 * Clears the allowed-apps set by removing the "allowed_apps" key from the default preferences, so
 * a later read finds no entry rather than an empty set.
 */
package app.openconnect.api;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The apps allowed to use the app's API, kept as a string set under "allowed_apps" in the default
 * SharedPreferences.
 */
public class ExternalAppDatabase {

    private static final String PREF_KEY = "allowed_apps";

    private final Context context;

    public ExternalAppDatabase(Context context) {
        this.context = context;
    }

    public void clearAllApiApps() {
        // apply() saves asynchronously; the in-memory preferences drop the key at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_KEY).apply();
    }
}
