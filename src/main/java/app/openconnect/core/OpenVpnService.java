/*
 * STAND-IN for the VPN engine. The real engine (the tunnel to a VPN server and the device's TUN
 * interface) can't run on these machines and is not rebuilt: this service resolves the profile as
 * the app hands it over, and its engine part only records the connect request in LogManagement,
 * then stops.
 */
package app.openconnect.core;

import android.content.Intent;
import android.net.VpnService;

import app.openconnect.VpnProfile;

/**
 * Each start resolves the UUID extra through ProfileManager, logs either the connect request or an
 * unknown profile, and stops the service; nothing runs between starts.
 */
public class OpenVpnService extends VpnService {

    @Override
    public void onCreate() {
        super.onCreate();
        // ProfileManager.get finds nothing before init has run, so the service loads the stored
        // profiles itself.
        ProfileManager.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra gives null, which get treats as an unknown key, so the log reads
        // "Unknown profile: null".
        String uuid = intent.getStringExtra("app.openconnect.UUID");
        VpnProfile profile = ProfileManager.get(uuid);
        if (profile == null) {
            LogManagement.INSTANCE.add(1, String.format("Unknown profile: %s", uuid));
        } else {
            connect(profile);
        }
        // Passing startId stops the service only if no newer start has arrived meanwhile.
        stopSelf(startId);
        // If the process is killed after this returns, the service is not recreated until a new
        // start.
        return START_NOT_STICKY;
    }

    /**
     * The engine stand-in: records what the engine would connect to.
     */
    private void connect(VpnProfile profile) {
        // An unset address logs as empty parentheses.
        LogManagement.INSTANCE.add(1, String.format("Connect request: %s (%s)", profile.getName(),
                profile.profilePreferences.getString("server_address", "")));
    }
}
