/*
 * Everything is static: init fixes the application context and rebuilds the map from the stored
 * UUID set, and every other method needs it to have run first. create, delete and the credential
 * clears write through to the per-profile files and the UUID list. getProfiles and get hand out
 * the shared VpnProfile objects after rereading their name and index. All public methods lock on
 * the class, so the fetch thread and the UI thread never see a half-changed map.
 */
package app.openconnect.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.openconnect.VpnProfile;
import app.openconnect.fragments.ProfilesFragment;
import app.openconnect.models.Server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the VPN profiles. Each profile's values live in a SharedPreferences file named by its
 * UUID; the UUIDs themselves are kept in "profile_list", so the profiles survive a restart. A fetch
 * calls it from its own thread, hence the locking.
 */
public class ProfileManager {

    private static final String LIST_FILE = "profile_list";
    private static final String LIST_KEY = "uuids";

    /**
     * Holds the application context, not an activity; null until init.
     */
    private static Context context;
    /**
     * Keyed by UUID string and kept in insertion order, so profiles created in this session follow
     * the loaded ones in getProfiles.
     */
    private static final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    /**
     * Loads the stored profiles. MainActivity calls it before its fragment reads them.
     */
    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
        // Cleared first, so that calling init again, as both MainActivity and OpenVpnService do,
        // leaves no stale or doubled entries.
        profiles.clear();
        // A missing list reads as empty, so a first launch has no profiles; UUID.fromString throws
        // on an entry that is not a UUID.
        for (String uuid : getListPreferences().getStringSet(LIST_KEY, new HashSet<>())) {
            profiles.put(uuid, new VpnProfile(UUID.fromString(uuid), getPreferences(uuid)));
        }
    }

    public static synchronized List<VpnProfile> getProfiles() {
        List<VpnProfile> list = new ArrayList<>();
        for (VpnProfile profile : profiles.values()) {
            // Returns the objects the map holds, refreshed in place, so all callers share them.
            list.add(refresh(profile));
        }
        return list;
    }

    public static synchronized VpnProfile get(String uuid) {
        VpnProfile profile = profiles.get(uuid);
        // An unknown or null uuid gives null.
        return profile == null ? null : refresh(profile);
    }

    /**
     * The new profile takes the server's uuid and the same values that a later fetch updates,
     * its address (the server's, as the caller passes it) among them.
     */
    public static synchronized VpnProfile create(String address, Server server) {
        // The server's uuid is both the map key and the preferences file name, so creating with an
        // existing uuid reuses that file and replaces the map entry.
        VpnProfile profile = new VpnProfile(UUID.fromString(server.getUuid()), getPreferences(server.getUuid()));
        ProfilesFragment.updateExistProfile(profile, server);
        profiles.put(server.getUuid(), profile);
        // Saved after the map changes, so the stored set matches the map.
        saveList();
        return refresh(profile);
    }

    public static synchronized void delete(String uuid) {
        profiles.remove(uuid);
        saveList();
        // Removes the profile's file as well, so the uuid leaves no values behind.
        context.deleteSharedPreferences(uuid);
    }

    /**
     * Blanks the saved form entries and accepted certificates, as ClearPasswordDialogFragment does.
     */
    public static synchronized void clearSavedCredentials(VpnProfile profile) {
        SharedPreferences.Editor editor = profile.profilePreferences.edit();
        // Keys are matched by prefix: "FORMDATA-user" and "ACCEPTED-CERT-vpn" become "", while
        // "server_address" is left alone. Matching keys are kept with empty values, not removed.
        for (String key : profile.profilePreferences.getAll().keySet()) {
            if (key.startsWith("FORMDATA-") || key.startsWith("ACCEPTED-CERT-"))
                editor.putString(key, "");
        }
        // A single apply writes all the blanked keys together.
        editor.apply();
    }

    public static synchronized void clearAllSavedCredentials() {
        // Calls the synchronized clearSavedCredentials while holding the same class lock, which
        // Java's reentrant locks allow.
        for (VpnProfile profile : profiles.values()) {
            clearSavedCredentials(profile);
        }
    }

    /**
     * A fetch rewrites "profile_name" and "index", so the copies are read again on each access.
     */
    private static VpnProfile refresh(VpnProfile profile) {
        // Missing values read as "" and 0.
        profile.name = profile.profilePreferences.getString("profile_name", "");
        profile.index = profile.profilePreferences.getInt("index", 0);
        return profile;
    }

    private static void saveList() {
        // Stores a copy of the key set, so later map changes cannot alter the set handed to the
        // preferences.
        getListPreferences().edit().putStringSet(LIST_KEY, new HashSet<>(profiles.keySet())).apply();
    }

    private static SharedPreferences getListPreferences() {
        return context.getSharedPreferences(LIST_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPreferences(String uuid) {
        return context.getSharedPreferences(uuid, Context.MODE_PRIVATE);
    }
}
