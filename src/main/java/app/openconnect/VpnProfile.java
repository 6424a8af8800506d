/*
 * A holder whose only fixed parts are the UUID and the preferences file. name and index stay null
 * and 0 until ProfileManager reads them, and every holder of the same object sees them change
 * whenever ProfileManager reads them again.
 */
package app.openconnect;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One VPN server as the list shows it. Everything about it lives in its own SharedPreferences
 * file; name and index are copies of its "profile_name" and "index" that ProfileManager refreshes.
 */
public class VpnProfile {
    public String name;
    public int index;
    public final SharedPreferences profilePreferences;
    private final UUID uuid;

    public VpnProfile(UUID uuid, SharedPreferences profilePreferences) {
        this.uuid = uuid;
        this.profilePreferences = profilePreferences;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
