/*
 * Shows the VPN profile list and keeps it in sync with a remote settings document. Tapping a
 * profile goes through checkVPNPermission, which gets system VPN consent before startVPNService
 * starts the service for selectedProfile. On resume, fetchLastSettings runs once the stored wait
 * interval has passed: it tries candidate URLs in order, then writes global settings, local IPs
 * and the server list into SharedPreferences and ProfileManager. loadView then rebuilds the
 * banner, update prompt, filtered list and config label from those preferences. settingDisposable
 * is shared by the fetch, the menu's status icon and onStop, so a running fetch can be detected,
 * cancelled and its view changes undone.
 */
package app.openconnect.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import app.openconnect.AppFilterActivity;
import app.openconnect.ConnectionEditorActivity;
import app.openconnect.DebugStatus;
import app.openconnect.LogActivity;
import app.openconnect.MainActivity;
import app.openconnect.ProfileListAdapter;
import app.openconnect.R;
import app.openconnect.SettingActivity;
import app.openconnect.VpnProfile;
import app.openconnect.core.LogManagement;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;
import app.openconnect.databinding.FragmentProfilesBinding;
import app.openconnect.models.Server;
import app.openconnect.models.SettingApi;
import app.openconnect.models.Settings;
import app.openconnect.network.api.IpInfoApi;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProfilesFragment extends Fragment {

    /**
     * Created in setupProfileList and refilled by refreshProfiles, so it must exist before
     * loadView runs in onCreateView.
     */
    private ProfileListAdapter adapter;
    private FragmentProfilesBinding binding;
    /**
     * Captured when the menu is built; until then it is null and changeFetchStatus does nothing.
     */
    private Menu mainMenu;
    /**
     * Set on tap before the permission check and read later by startVPNService, so it must survive
     * the round trip through the permission launcher.
     */
    private VpnProfile selectedProfile;
    /**
     * Handle of the current settings fetch; a handle that is non-null and not disposed means a
     * fetch is still running.
     */
    private Disposable settingDisposable;
    /**
     * Remembers the download banner's visibility while the fetch hides it, so onStop and onError
     * can put back whatever was showing before.
     */
    private int downloadBannerVisibility = View.GONE;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment reaches the created state.
     */
    private final ActivityResultLauncher<Intent> vpnPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> {

                if (result.getResultCode() == Activity.RESULT_OK) {
                    startVPNService();
                } else {
                    // Consent refused: only a message is shown and no service is started.
                    showInfoMessageDialog(getString(R.string.need_vpn_permission), "Info");
                }
            }
    );
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            // Clearing first keeps menu items from being duplicated when the menu is rebuilt.
            menu.clear();
            menuInflater.inflate(R.menu.fragment_profiles_menu, menu);
            ProfilesFragment.this.mainMenu = menu;
            // The icon starts from the stored result of the last fetch; if a fetch is still
            // running, yellow overrides it, for example when the menu is rebuilt mid-fetch.
            boolean hasFetchError = PreferenceManager.getDefaultSharedPreferences(requireContext())
                    .getBoolean("fetch_error", false);
            changeFetchStatus(hasFetchError ? Color.RED : Color.GREEN);
            if (settingDisposable != null && !settingDisposable.isDisposed()) {
                changeFetchStatus(Color.YELLOW);
            }
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            int id = menuItem.getItemId();
            if (id == R.id.actionAppFilter) {
                Intent appFilterIntent = new Intent(getActivity(), AppFilterActivity.class);
                startActivity(appFilterIntent);
                return true;
            } else if (id == R.id.actionAppSetting) {
                Intent settingIntent = new Intent(requireContext(), SettingActivity.class);
                startActivity(settingIntent);
                return true;
            } else if (id == R.id.actionResetCredentials) {
                new MaterialAlertDialogBuilder(requireContext())
                        .setTitle(R.string.clear_saved_passwords)
                        .setMessage(R.string.clear_all_saved_passwords_confirm)
                        .setPositiveButton("Yes", (d, v) -> {
                            ProfileManager.clearAllSavedCredentials();
                            Toast.makeText(requireContext(), "all saved password of servers cleared",
                                    Toast.LENGTH_SHORT).show();
                        })
                        .setNegativeButton("No", (dialog, __) -> dialog.dismiss())
                        .setCancelable(true)
                        .create()
                        .show();
                return true;
            } else if (id == R.id.actionShowLog) {
                Intent logIntent = new Intent(requireContext(), LogActivity.class);
                startActivity(logIntent);
                return true;
            }
            // Returning false lets other menu providers or the activity handle the item.
            return false;
        }
    };

    @Override
    public void onPause() {
        // Detaches the debug listener so the activity cannot refresh this list while paused;
        // onResume attaches it again.
        super.onPause();
        ((MainActivity) requireActivity()).setDebugModeListener(null);
    }

    /**
     * Disposing cancels the in-flight fetch, so its observer never touches views after the
     * fragment stops. The views onSubscribe changed are restored here instead.
     */
    @Override
    public void onStop() {
        if (settingDisposable != null && !settingDisposable.isDisposed()) {
            settingDisposable.dispose();
            binding.pullToRefresh.setEnabled(true);
            binding.progressBar.setVisibility(View.GONE);
            binding.refreshContents.setVisibility(View.VISIBLE);
            binding.downloadBannerContainer.setVisibility(downloadBannerVisibility);
        }
        super.onStop();
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentProfilesBinding.inflate(inflater, container, false);

        // In debug mode a reload needs confirmation first; otherwise the fetch starts at once.
        binding.pullToRefresh.setOnRefreshListener(() -> {
            if (DebugStatus.enableDebug) {
                showReloadAlertInDebugMode();
            } else {
                fetchLastSettings();
            }
            // The swipe spinner is stopped immediately because fetch progress is shown by
            // progressBar instead.
            binding.pullToRefresh.setRefreshing(false);
        });
        binding.txtConfigVersion.setOnClickListener(v -> {
            // Before the first fetch the label is empty and there is nothing to copy.
            if (binding.txtConfigVersion.length() == 0) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Strip the "Config " prefix before copying
            ClipData clipData = ClipData.newPlainText("label", binding.txtConfigVersion.getText().toString().substring(7));
            clipboard.setPrimaryClip(clipData);
            Toast.makeText(getContext(), "Config version copied!",
                    Toast.LENGTH_SHORT).show();
        });

        // A long press does the same as a click, copying the label.
        binding.txtConfigVersion.setOnLongClickListener(View::performClick);
        setupProfileList();
        // Fills the screen from preferences cached by earlier fetches, before any network request.
        loadView();

        return binding.getRoot();

    }

    private void setupProfileList() {

        this.adapter = new ProfileListAdapter();
        this.adapter.setOnClickListener(new ProfileListAdapter.OnClickListener() {
            @Override
            public void onClickContainer(VpnProfile profile, int position) {
                // The profile is stored first because the service is started only after the
                // asynchronous permission flow returns.
                selectedProfile = profile;
                checkVPNPermission();
            }

            @Override
            public void onClickSetting(VpnProfile profile, int position) {
                editVPN(profile);
            }

            @Override
            public void onClickInfo(VpnProfile profile, int position) {

                // Opening the info dialog marks the message as read, and notifyItemChanged redraws
                // only that row so its unread marker updates.
                showInfoMessageDialog(profile.profilePreferences.getString("info", ""),
                        "پیام‌های سرور");
                profile.profilePreferences.edit().putBoolean("must_read_info", false).apply();
                adapter.notifyItemChanged(position);
            }

            @Override
            public boolean onLongClickContainer(VpnProfile profile, int position) {
                // Clears saved credentials for this one profile only, unlike the menu action,
                // which clears them for every profile.
                new MaterialAlertDialogBuilder(requireContext())
                        .setTitle(profile.name)
                        .setMessage(R.string.clear_saved_passwords_confirm)
                        .setPositiveButton("Yes", (d, v) -> ProfileManager.clearSavedCredentials(profile))
                        .setNegativeButton("No", (dialog, _v) -> dialog.dismiss())
                        .create()
                        .show();
                return true;
            }
        });

        binding.profiles.setAdapter(adapter);
    }

    private void showReloadAlertInDebugMode() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        // Confirming runs the same fetch as a normal pull-to-refresh.
        builder.setPositiveButton("بله", (dialog, i) -> {
            fetchLastSettings();
        });
        builder.setNegativeButton("لغو", (dialog, i) -> {
            dialog.dismiss();
        });
        builder.setTitle("DEBUG mode alert");
        builder.setMessage("در حالت دیباگ هستید. آیا مطمئن هستید که تنظیمات مجددا دریافت شود؟");
        builder.create().show();
    }

    /**
     * Makes two chained requests: the first returns the device's public IP, and flatMap feeds it
     * into the second, whose organization field is shown in a toast. Network-level failures
     * (unknown host or refused connection) get a "not connected" message, and any other error gets
     * a generic one.
     */
    private void validateIpAndConnect() {
        IpInfoApi ipInfoApi = getIpInfoApi();
        ipInfoApi
                .getMyIp("https://ip-api.ir/info/myip")
                .flatMap(ip -> ipInfoApi.getIpInfo(String.format("https://ip-api.ir/info/%s/isp,org,as,asname", ip.getIp())))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ipInfo -> {
                            Toast.makeText(requireContext(), ipInfo.getOrganization(), Toast.LENGTH_LONG).show();
                        }),
                        (t -> {
                            if (t instanceof UnknownHostException || t instanceof ConnectException) {
                                Toast.makeText(requireContext(), "دستگاه به اینترنت متصل نیست", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(requireContext(), "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                            }
                        })
                );
    }

    @Override
    public void onResume() {
        super.onResume();

        final MainActivity activity = (MainActivity) requireActivity();
        // While resumed, a debug-mode change re-filters the list, because refreshProfiles shows
        // different profiles in debug mode.
        activity.setDebugModeListener(this::refreshProfiles);
        // Tied to the view lifecycle at RESUMED, so the menu is removed on pause and added again
        // here without a manual removal.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // Fetches automatically only when the throttle in canFetchSettings allows it.
        if (canFetchSettings()) {
            fetchLastSettings();
        }
    }

    private void loadView() {
        refreshBanner();
        refreshProfiles();
        // Prompts only when a fetched version_code above 1600 is stored. For example, version_code
        // 1700 with deprecated_version_code 1600 passes 1600 <= 1600 and shows the blocking
        // dialog. With deprecated 0 and force_update false it shows only the banner. The default
        // of 1 skips the prompt entirely.
        if (getLastSavedVersionCode() > 1600) {
            if (1600 <= getSettingsSharedPreferences().getInt("deprecated_version_code"
                    , 0)) {
                showDownloadDialog(null);
            } else if (getSettingsSharedPreferences().getBoolean("force_update", false)) {
                showDownloadDialog(null);
            } else {
                showDownloadBanner(null);
            }
        }
        refreshConfigVersion();
    }

    private void refreshConfigVersion() {
        String configVersion = getSettingsSharedPreferences().getString("config_version", null);
        // With no fetched value the label stays empty, which is what the click handler checks
        // before copying.
        binding.txtConfigVersion.setText(configVersion == null ? "" : "Config v" + configVersion);
    }

    private void refreshBanner() {
        String banner = getSettingsSharedPreferences().getString("banner", "");
        // A blank or missing banner hides the view instead of showing empty text.
        if (!banner.isBlank()) {
            binding.banner.setVisibility(View.VISIBLE);
            binding.banner.setText(banner);
        } else {
            binding.banner.setVisibility(View.GONE);
        }
    }

    private void refreshProfiles() {
        // Filters a copy of the profile list synchronously; blockingGet runs the filter on the
        // calling thread and returns the list.
        List<VpnProfile> profiles = Observable.fromIterable(new ArrayList<>(ProfileManager.getProfiles()))
                .filter(profile -> {
                    boolean isActive = profile.profilePreferences.getBoolean("active", false);
                    boolean isDebug = profile.profilePreferences.getBoolean("debug", false);
                    // The defaults (min 0, max Integer.MAX_VALUE) let profiles without limits
                    // pass. For example, min 1500 and max 1700 both hold for 1600, but min 1700
                    // hides the profile.
                    boolean isAllowedVersion = 1600 >= profile.profilePreferences.getInt("min_version", 0);
                    boolean inMaxVersionRange = 1600 <= profile.profilePreferences.getInt("max_version", Integer.MAX_VALUE);
                    boolean enableDeviceIds = profile.profilePreferences.getBoolean("enable_device_ids", true);
                    // Inactive profiles may still be shown to devices listed in the profile's device ids
                    if (!isActive && getSettingsSharedPreferences().getBoolean("enable_device_ids", true) && enableDeviceIds) {
                        String deviceId = PreferenceManager.getDefaultSharedPreferences(requireContext())
                                .getString("device_id", "");
                        if (!deviceId.isBlank()) {
                            List<String> deviceIds = new ArrayList<>(profile.profilePreferences
                                    .getStringSet("device_ids", new HashSet<>()));
                            if (!deviceIds.isEmpty()) {
                                return !isDebug
                                        && deviceIds.contains(deviceId)
                                        && isAllowedVersion
                                        && inMaxVersionRange;
                            }
                        }
                    }
                    // Debug mode shows every active profile, including debug ones and those
                    // outside the version range.
                    if (DebugStatus.enableDebug) {
                        return isActive;
                    }
                    return isActive && !isDebug && isAllowedVersion && inMaxVersionRange;
                })
                .toList()
                .blockingGet();
        // Orders by the server-assigned index, ascending.
        Collections.sort(profiles, (p1, p2) -> Integer.compare(p1.index, p2.index));
        this.adapter.setProfiles(profiles);
    }

    private void editVPN(VpnProfile profile) {
        String packageName = getActivity().getPackageName();

        Intent editorIntent = new Intent(getActivity(), ConnectionEditorActivity.class);
        // Extras are keyed with the package name as prefix, so the editor must read them with the
        // same prefix.
        editorIntent.putExtra(packageName + ".profileUUID", profile.getUUID().toString());
        editorIntent.putExtra(packageName + ".profileName", profile.getName());

        startActivity(editorIntent);
    }

    private void startVPNService() {
        Intent intent = new Intent(requireActivity().getBaseContext(), OpenVpnService.class);

        // The service learns which profile to connect to only from this UUID extra.
        intent.putExtra("app.openconnect.UUID", selectedProfile.getUUID().toString());
        requireActivity().startService(intent);
    }

    private void checkVPNPermission() {
        // prepare returns null when consent was already granted, so the service can start without
        // a dialog.
        Intent intent = VpnService.prepare(requireContext());
        if (intent != null) {
            vpnPermissionLauncher.launch(intent);
        } else {
            startVPNService();
        }
    }

    private SharedPreferences getSettingsSharedPreferences() {
        // Holds the global settings written by saveSettings and fetchLastSettings.
        return requireActivity().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }

    private SharedPreferences getLocalIPSharedPreferences() {
        return requireActivity().getSharedPreferences("localip", Context.MODE_PRIVATE);
    }

    private boolean canFetchSettings() {
        SharedPreferences preferences = getSettingsSharedPreferences();
        // With the default 10-minute wait, 300000 ms since last_check gives false, and 600000 or
        // more gives true. The low default for last_check makes the very first check pass. Debug
        // mode always blocks automatic fetches.
        long lastCheck = preferences.getLong("last_check", 1000L);
        long maxWait = preferences.getLong("max_wait", 10 * 60 * 1_000L);
        return System.currentTimeMillis() - lastCheck >= maxWait && !DebugStatus.enableDebug;
    }

    private int getLastSavedVersionCode() {
        // The default of 1 keeps loadView's update check from firing until a fetch has stored a
        // real code.
        return getSettingsSharedPreferences().getInt("version_code", 1);
    }

    private void fetchLastSettings() {
        // A non-blank override URL replaces the built-in candidate list, so only that URL is
        // tried.
        String url = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("inner_version", null);

        Observable.fromIterable(url == null || url.isBlank() ? Arrays.asList(
                        new String(Base64.decode("aHR0cHM6Ly9yYXcuZ2l0aHVidXNlcmNvbnRlbnQuY29tL01hc291ZFNhcmFmL015T3BlbkNvbm5lY3QvbWFpbi9zZXR0aW5ncy5qc29u", Base64.DEFAULT)),
                        new String(Base64.decode("aHR0cHM6Ly9zYWZlLW5ldC5pci9kbC9zZXR0aW5ncy5qc29u", Base64.DEFAULT))
                ) : List.of(url))
                .concatMap(u -> getSettingApi()
                        .getSettings(u)
                        .doOnSubscribe(d -> {
                            if (DebugStatus.enableDebug) {
                                LogManagement.INSTANCE.add(1, String.format("Trying URL: %s", u));
                            }
                        })
                        .doOnSuccess(sr -> {
                            if (DebugStatus.enableDebug) {
                                LogManagement.INSTANCE.add(1, String.format("Fetch successfully from %s", u));
                            }
                        })
                        .doOnError(e -> {
                            if (DebugStatus.enableDebug) {
                                LogManagement.INSTANCE.add(1, String.format("Failed from %s", u));
                            }
                        })
                        .timeout(5, TimeUnit.SECONDS)
                        .toObservable()
                        .onErrorResumeWith(Observable.empty())
                )
                .firstOrError()
                .flatMap(this::saveSettings)
                .doOnSuccess(sr -> getSettingsSharedPreferences()
                        .edit()
                        .putLong("last_check", System.currentTimeMillis())
                        .apply())
                .doOnSuccess(this::saveLocalIps)
                .doOnSuccess(this::saveServers)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Settings>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Locks the UI while fetching: pull-to-refresh is disabled, the contents
                        // are swapped for the progress bar, and the download banner's visibility
                        // is saved before it is hidden.
                        settingDisposable = d;
                        binding.pullToRefresh.setEnabled(false);
                        binding.progressBar.setVisibility(View.VISIBLE);
                        binding.refreshContents.setVisibility(View.GONE);
                        downloadBannerVisibility = binding.downloadBannerContainer.getVisibility();
                        binding.downloadBannerContainer.setVisibility(View.GONE);
                        changeFetchStatus(Color.YELLOW);
                    }

                    @Override
                    public void onSuccess(@NonNull Settings s) {
                        // Disposing marks the fetch as finished, which is what the menu and onStop
                        // test for.
                        settingDisposable.dispose();
                        binding.pullToRefresh.setEnabled(true);
                        binding.progressBar.setVisibility(View.GONE);
                        SharedPreferences sharedPreferences = getSettingsSharedPreferences();
                        String oldMessage = sharedPreferences.getString("message", "");
                        // The message is stored whenever it changes, even to blank, but shown only
                        // when non-blank. For example, going from "A" to "" stores "" without a
                        // dialog, so a later "A" is shown again.
                        if (!oldMessage.equals(s.getMessage())) {
                            sharedPreferences.edit().putString("message", s.getMessage()).apply();
                            if (!s.getMessage().isBlank()) {
                                showInfoMessageDialog(s.getMessage(), null);
                            }
                        }
                        binding.refreshContents.setVisibility(View.VISIBLE);
                        // The download banner is not restored here; loadView decides its
                        // visibility again from the fresh settings.
                        loadView();
                        changeFetchStatus(Color.GREEN);
                        PreferenceManager.getDefaultSharedPreferences(requireContext())
                                .edit().putBoolean("fetch_error", false).apply();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        settingDisposable.dispose();
                        binding.pullToRefresh.setEnabled(true);
                        Log.e("fetch error", e.getMessage(), e);
                        binding.progressBar.setVisibility(View.GONE);
                        binding.refreshContents.setVisibility(View.VISIBLE);
                        // No new settings arrived, so the banner goes back to its visibility from
                        // before the fetch.
                        binding.downloadBannerContainer.setVisibility(downloadBannerVisibility);
                        Toast.makeText(getActivity(), "خطایی رخ داده است", Toast.LENGTH_SHORT).show();
                        changeFetchStatus(Color.RED);
                        // Persisting the failure lets a rebuilt menu show red again after a
                        // restart.
                        PreferenceManager.getDefaultSharedPreferences(requireContext())
                                .edit().putBoolean("fetch_error", true).apply();
                    }
                });
    }

    private void saveServers(Settings settings) {

        // A null or empty server list leaves existing profiles untouched and deletes nothing.
        List<Server> servers = settings.getServers();

        if (servers != null && !servers.isEmpty()) {
            List<String> uuids = new ArrayList<>();
            // The snapshot is taken before any create call, so the deletion loop sees only
            // profiles that existed before this sync.
            List<VpnProfile> profiles = new ArrayList<>(ProfileManager.getProfiles());
            for (Server server : servers) {
                uuids.add(server.getUuid());
                VpnProfile profile = ProfileManager.get(server.getUuid());
                if (profile != null) {
                    updateExistProfile(profile, server);
                } else {
                    ProfileManager.create(server.getAddress(), server);
                }
            }

            // Profiles whose UUID is missing from the fetched list are deleted, so the local list
            // mirrors the server list.
            for (VpnProfile profile : profiles) {
                if (!uuids.contains(profile.getUUID().toString())) {
                    ProfileManager.delete(profile.getUUID().toString());
                }
            }
        }
    }

    /**
     * Overwrites a profile's stored fields with the server's values. must_read_info is raised only
     * when the new info is non-blank and differs from the stored text; otherwise the flag keeps
     * its current value. For example, old "x" and new "y" raise it, but new "" leaves it
     * unchanged.
     */
    public static void updateExistProfile(VpnProfile profile, Server s) {
        SharedPreferences.Editor editor = profile.profilePreferences.edit();
        String oldInfo = profile.profilePreferences.getString("info", null);
        if (s.getInfo() != null && !s.getInfo().isBlank()
                && (oldInfo == null || oldInfo.isBlank() || !s.getInfo().equals(oldInfo))) {
            editor.putBoolean("must_read_info", true);
        }
        editor.putString("profile_name", s.getName())
                .putInt("index", s.getIndex())
                .putInt("min_version", s.getMinVersion())
                .putInt("max_version", s.getMaxVersion())
                .putString("info", s.getInfo())
                .putString("sub_info", s.getSubInfo())
                .putString("server_address", s.getAddress())
                .putBoolean("enable_http_proxy", s.isEnableHttpProxy())
                .putString("http_proxy", s.getHttpProxyAddress())
                .putBoolean("enable_sni", s.isEnableSni())
                .putBoolean("enable_proxy_headers", s.isEnableProxyHeaders())
                .putStringSet("server_names", s.getServerNames() != null ? new HashSet<>(s.getServerNames()) : null)
                .putStringSet("proxy_headers", s.getProxyHeaders() != null ? new HashSet<>(s.getProxyHeaders()) : null)
                .putStringSet("device_ids", s.getDeviceIds() != null ? new HashSet<>(s.getDeviceIds()) : null)
                .putBoolean("enable_device_ids", s.isEnableDeviceIds())
                .putString("xray", new Gson().toJson(s.getXray()))
                .putBoolean("active", s.isActive())
                .putBoolean("debug", s.isDebug());
        editor.apply();
    }

    private void showInfoMessageDialog(String message, @Nullable String title) {
        // Without a title the default system title is used; the dialog cannot be cancelled, so the
        // user must press the button.
        new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title == null ? "پیام سیستم" : title)
                .setMessage(message)
                .setPositiveButton("متوجه شدم", (d, wh) -> d.dismiss())
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Tints the status icon: yellow while fetching, green after success, red after failure. It
     * does nothing until the menu exists or if the item or its icon is missing.
     */
    private void changeFetchStatus(int color) {
        if (this.mainMenu != null) {
            MenuItem item = this.mainMenu.findItem(R.id.status);
            if (item != null) {
                Drawable drawable = item.getIcon();
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, color);
                    item.setIcon(drawable);
                }
            }
        }
    }

    private SettingApi getSettingApi() {
        // A new Retrofit instance is built on every call; nothing is cached between requests.
        return createRetrofit().create(SettingApi.class);
    }

    private IpInfoApi getIpInfoApi() {
        return createRetrofit().create(IpInfoApi.class);
    }

    private Retrofit createRetrofit() {
        // Retrofit requires a base URL. The RxJava3 adapter makes calls return reactive types and
        // the Gson converter parses JSON bodies.
        return new Retrofit.Builder()
                .baseUrl("https://google.com")
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Writes the global settings as a Completable, then emits the same Settings object so the
     * chain can keep passing it on. It runs on whichever thread subscribes, here the fetch's
     * background thread.
     */
    private Single<Settings> saveSettings(Settings settings) {
        return Completable
                .fromAction(() -> {
                    SharedPreferences.Editor editor = getSettingsSharedPreferences().edit();
                    editor.putInt("version_code", settings.getVersionCode())
                            .putBoolean("disable_dtls", settings.isDisableDTLS())
                            .putBoolean("disable_ipv6", settings.isDisableIPv6())
                            .putInt("deprecated_version_code", settings.getDeprecatedVersionCode())
                            .putString("config_version", settings.getConfigVersion())
                            .putString("update_message", settings.getUpdateMessage())
                            .putString("banner", settings.getBanner())
                            .putString("download_link", settings.getDownloadLink())
                            .putBoolean("force_update", settings.isForceUpdate())
                            .putBoolean("enable_device_ids", settings.isEnableDeviceIds())
                            .putLong("max_wait", settings.getMaxWait())
                            .putStringSet("user_agents", new HashSet<>(settings.getUserAgents()));
                    editor.apply();
                })
                .andThen(Single.just(settings));
    }

    private void saveLocalIps(Settings settings) {
        List<String> ips = settings.getLocalIPs();
        // A null or empty list keeps the previously saved IPs instead of clearing them.
        if (ips != null && !ips.isEmpty()) {
            getLocalIPSharedPreferences()
                    .edit()
                    .putStringSet("ips", new HashSet<>(ips))
                    .apply();
        }
    }

    private void showDownloadDialog(@Nullable String downloadMessage) {
        // A blank or null argument falls back to the stored update message, then to the built-in
        // text.
        String message = downloadMessage == null || downloadMessage.isBlank()
                ? getSettingsSharedPreferences()
                .getString("update_message", "برای استفاده از نرم افزار شما باید نسخه جدید را دانلود و یا از ربات تلگرام دریافت و نصب کنین.")
                : downloadMessage;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        // The only button opens the download link and the dialog cannot be cancelled, so it blocks
        // the screen until the user leaves the app.
        builder.setPositiveButton(R.string.download, (dialog, which) -> {
            SharedPreferences preferences = getSettingsSharedPreferences();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Without a stored link, the built-in default URL is opened.
            intent.setData(Uri.parse(preferences.getString("download_link", "https://google.com")));
            startActivity(intent);
        });
        builder.setCancelable(false);
        builder.setTitle("به روز رسانی موجود است");
        builder.setMessage(message);
        builder.create().show();
    }

    private void showDownloadBanner(@Nullable String downloadMessage) {

        String message = downloadMessage == null || downloadMessage.isBlank()
                ? getSettingsSharedPreferences()
                .getString("update_message", "برای استفاده از نرم افزار شما باید نسخه جدید را دانلود و یا از ربات تلگرام دریافت و نصب کنین.")
                : downloadMessage;

        // Unlike the dialog, the banner is non-blocking: it stays visible with its own download
        // button while the list remains usable.
        binding.downloadBannerContainer.setVisibility(View.VISIBLE);
        binding.downloadBannerContainer.findViewById(R.id.btnDownload).setOnClickListener(view -> {
            SharedPreferences preferences = getSettingsSharedPreferences();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(preferences.getString("download_link", "https://google.com")));
            startActivity(intent);
        });
        binding.txtDownloadBanner.setText(message);
    }
}
