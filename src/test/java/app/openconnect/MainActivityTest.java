package app.openconnect;

import static app.openconnect.TestSupport.clickLatestDialog;
import static app.openconnect.TestSupport.idleUntil;
import static app.openconnect.TestSupport.latestDialog;
import static app.openconnect.TestSupport.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/** The main screen, run from MainActivity against a settings server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Prefix of every profile UUID; server(n) appends n, so a profile is looked up again with
     * ProfileManager.get(UUID + n).
     */
    private static final String UUID = "00000000-0000-0000-0000-00000000000";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test; with its default queue each request takes the next enqueued response,
     * in order.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * URL of the settings file on this server, kept so log lines that name it can be matched.
     */
    private String address;
    /**
     * Set by launch, so pauseAndResume and the debug test can move the same activity through its
     * lifecycle.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, so the address is built from getPort only after start.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        address = "http://127.0.0.1:" + server.getPort() + "/settings.json";
        // commit stores the value synchronously; MainActivity reads this key to learn where to
        // fetch its settings.
        prefs().edit().putString("inner_version", address).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The debug flag is a static field that outlives the test that toggled it, so it is
        // cleared after every test.
        DebugStatus.enableDebug = false;
    }

    /** A settings JSON; later keys in fields override the defaults. */
    static String settings(String fields, String... servers) {
        // fields is spliced in verbatim before servers, so it must end with a comma when
        // non-empty. For example, settings("\"message\":\"Hello\",") gives
        // {"message":"","user_agents":[],"message":"Hello","servers":[]}.
        return "{\"message\":\"\",\"user_agents\":[]," + fields + "\"servers\":[" + String.join(",", servers) + "]}";
    }

    /**
     * Extra fields must start with a comma and follow "active":true, so ",\"active\":false"
     * overrides it; for n = 2 the server is named S2 at s2.test with index 2.
     */
    static String server(int n, String fields) {
        return "{\"uuid\":\"" + UUID + n + "\",\"name\":\"S" + n + "\",\"address\":\"s" + n + ".test\",\"index\":" + n
                + ",\"active\":true" + fields + "}";
    }

    @Test
    public void startFetchesTheSettingsAndListsTheFilteredProfilesInIndexOrder() throws Exception {
        // The path is relative, so settings.json under the stubs folder is found from the working
        // directory the tests run in.
        MainActivity activity = launch(Files.readString(Path.of("stubs", "settings.json")));

        // ProfileManager holds six profiles (checked below) while only three pass the filter; rows
        // lists only the RecyclerView's attached children.
        assertEquals(List.of("Amsterdam", "Frankfurt", "Paris"), rows(activity));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.vpn_item_sub_title).getVisibility());
        assertEquals("Germany, fast", text(row(activity, 1), R.id.vpn_item_sub_title));
        // INVISIBLE, not GONE, for the row without info, so the button keeps its space in the row
        // layout.
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.btn_info).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.btn_info).getVisibility());
        // The settings' message is shown in a dialog after the first fetch.
        assertEquals("Settings served by the stand-in server.", latestDialogMessage());
        // A green tint marks a successful fetch; the fetch test checks yellow while one runs, and
        // the failure test checks red.
        assertEquals(Color.GREEN, statusColor(activity));
        // The menu is built again on resume, so the colour must come back from stored state, not
        // from the item set during the fetch.
        pauseAndResume();
        assertEquals(Color.GREEN, statusColor(activity));
        assertEquals(6, ProfileManager.getProfiles().size());
        // No device_id existed before launch, so the activity generated and stored one.
        assertFalse(prefs().getString("device_id", "").isBlank());
        assertEquals("Stand-in settings: six servers, three listed", text(activity, R.id.banner));
        // The label carries a prefix; the long click below copies only the bare value v7.
        assertEquals("Config v7", text(activity, R.id.txtConfigVersion));

        activity.findViewById(R.id.txtConfigVersion).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("v7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void filterKeepsActiveProfilesInRangeAndThoseListedForThisDevice() throws Exception {
        // Set before launch so the device_ids check compares against a known id instead of a
        // generated one.
        prefs().edit().putString("device_id", "my-device").commit();
        // S1 passes as active and S2 is inactive but lists this device. S3 lists another device
        // and S4 is debug-only. S5 and S6 fall outside the version range, showing the running
        // version code is above 1599 and below 1601. S7 is inactive with a range of exactly 1600.
        MainActivity activity = launch(settings("",
                server(1, ""),
                server(2, ",\"active\":false,\"device_ids\":[\"my-device\"]"),
                server(3, ",\"active\":false,\"device_ids\":[\"other-device\"]"),
                server(4, ",\"debug\":true"),
                server(5, ",\"min_version\":1601"),
                server(6, ",\"max_version\":1599"),
                server(7, ",\"active\":false,\"min_version\":1600,\"max_version\":1600")));
        assertEquals(List.of("S1", "S2"), rows(activity));

        View toolbar = activity.findViewById(R.id.toolbar);
        // A long click on the toolbar toggles debug mode without a request (see the request count
        // in the debug pull test), so the new rows come from stored profiles once the list
        // redraws.
        toolbar.performLongClick();
        idleUntil(() -> rows(activity).size() == 5);
        assertTrue(DebugStatus.enableDebug);
        // Debug mode lifts the debug flag and the version range, but S3 and S7 stay hidden:
        // inactive without this device's id still excludes a profile.
        assertEquals(List.of("S1", "S2", "S4", "S5", "S6"), rows(activity));

        // A second long click turns debug off and the list falls back to two rows.
        toolbar.performLongClick();
        idleUntil(() -> rows(activity).size() == 2);
        assertFalse(DebugStatus.enableDebug);
    }

    @Test
    public void fetchCreatesUpdatesAndDeletesProfilesAndShowsAMessageOnce() throws Exception {
        // The same message in both responses, so the dialog count below shows an unchanged message
        // is not shown a second time.
        String message = "\"message\":\"Hello\",";
        // The launch gets servers 1 to 3. The pull gets 1 renamed with index 9 and an info text, 2
        // unchanged, 3 dropped and 4 new.
        MainActivity activity = launch(
                settings(message, server(1, ""), server(2, ""), server(3, "")),
                settings(message, server(1, ",\"name\":\"Renamed\",\"index\":9,\"info\":\"New\""), server(2, ""), server(4, "")));
        assertEquals(List.of("S1", "S2", "S3"), rows(activity));
        assertEquals("Hello", latestDialogMessage());
        // Dialog count after the first fetch, compared after the second.
        int dialogs = ShadowDialog.getShownDialogs().size();

        pullToRefresh(activity);
        // Checked before awaitFetch: the icon is yellow while the fetch is still running.
        assertEquals(Color.YELLOW, statusColor(activity));
        awaitFetch(activity);

        // Rows sort by index 2, 4, 9, so the renamed server moves to the end and S3 is gone.
        assertEquals(List.of("S2", "S4", "Renamed"), rows(activity));
        assertNull(ProfileManager.get(UUID + 3));
        // A profile that gains an info text is marked as needing it read.
        assertTrue(ProfileManager.get(UUID + 1).profilePreferences.getBoolean("must_read_info", false));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Calling init again and listing the profiles checks that the deletion, rename and new
        // index survive that call.
        ProfileManager.init(app);
        List<String> kept = new ArrayList<>();
        ProfileManager.getProfiles().forEach(profile -> kept.add(profile.index + " " + profile.getName()));
        // Natural string order works because every index has one digit: "2 S2", "4 S4", "9
        // Renamed".
        kept.sort(null);
        assertEquals(List.of("2 S2", "4 S4", "9 Renamed"), kept);
    }

    @Test
    public void failedFetchTurnsTheStatusRedAndShowsTheErrorToast() throws Exception {
        // Queued before launch, so the very first fetch fails with HTTP 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        MainActivity activity = launch();

        assertEquals(Color.RED, statusColor(activity));
        // No new fetch is due, so the resumed menu shows the stored result.
        app.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putLong("last_check", System.currentTimeMillis()).commit();
        pauseAndResume();
        assertEquals(Color.RED, statusColor(activity));
        // With no config version yet the label is empty: a tap copies nothing.
        activity.findViewById(R.id.txtConfigVersion).performClick();
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertEquals("خطایی رخ داده است", ShadowToast.getTextOfLatestToast());
        // The failure is also kept in the default preferences as fetch_error.
        assertTrue(prefs().getBoolean("fetch_error", false));
    }

    @Test
    public void newerVersionShowsTheDownloadBannerOrTheForcedUpdateDialog() throws Exception {
        String newer = "\"version_code\":1601,\"update_message\":\"Update please\",\"download_link\":\"http://127.0.0.1/app.apk\",";
        // version_code 1601 is above the running version, so the first response shows the update
        // banner; the second adds force_update, which turns it into a dialog.
        MainActivity activity = launch(settings(newer), settings(newer + "\"force_update\":true,"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.downloadBannerContainer).getVisibility());
        assertEquals("Update please", text(activity, R.id.txtDownloadBanner));
        activity.findViewById(R.id.btnDownload).performClick();
        // The download button opens download_link as the started intent's data.
        assertEquals("http://127.0.0.1/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        pullToRefresh(activity);
        awaitFetch(activity);
        assertEquals("Update please", latestDialogMessage());
        // A forced update cannot be dismissed by back or a tap outside.
        assertFalse(shadowOf(latestDialog()).isCancelable());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Confirming opens the link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rowButtonsShowTheInfoClearTheCredentialsAndOpenTheEditor() throws Exception {
        // A server with an info text arrives with must_read_info set on its profile.
        MainActivity activity = launch(settings("", server(1, ",\"info\":\"Read me\"")));
        SharedPreferences profile = ProfileManager.get(UUID + 1).profilePreferences;
        assertTrue(profile.getBoolean("must_read_info", false));

        row(activity, 0).findViewById(R.id.btn_info).performClick();
        assertEquals("Read me", latestDialogMessage());
        // Opening the info clears the flag; the default true makes a missing key fail the check
        // too.
        assertFalse(profile.getBoolean("must_read_info", true));

        // Saved form fields and accepted certificates live under the FORMDATA- and ACCEPTED-CERT-
        // key prefixes.
        profile.edit().putString("FORMDATA-user", "me").putString("ACCEPTED-CERT-a", "sha").commit();
        // A long click asks before clearing this profile's saved credentials.
        row(activity, 0).performLongClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Cleared entries become empty strings rather than removed keys, which would read as null
        // here; server_address is left as the settings gave it.
        assertEquals("", profile.getString("FORMDATA-user", null));
        assertEquals("", profile.getString("ACCEPTED-CERT-a", null));
        assertEquals("s1.test", profile.getString("server_address", null));

        row(activity, 0).findViewById(R.id.quickedit_settings).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the profile's UUID and display name as extras.
        assertEquals(UUID + 1, editor.getStringExtra("app.openconnect.profileUUID"));
        assertEquals("S1", editor.getStringExtra("app.openconnect.profileName"));
    }

    @Test
    public void menuOpensEachScreenAndResetsEveryProfilesCredentials() throws Exception {
        MainActivity activity = launch(settings("", server(1, ""), server(2, "")));
        // Give every profile a saved password so the reset has something to clear in each.
        for (VpnProfile profile : ProfileManager.getProfiles()) {
            profile.profilePreferences.edit().putString("FORMDATA-password", "secret").commit();
        }

        select(activity, R.id.actionResetCredentials);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        for (VpnProfile profile : ProfileManager.getProfiles()) {
            assertEquals("", profile.profilePreferences.getString("FORMDATA-password", null));
        }
        assertEquals("all saved password of servers cleared", ShadowToast.getTextOfLatestToast());

        // Map.of has no fixed order, but each selection is followed by reading exactly one started
        // intent, so the order does not matter.
        Map<Integer, Class<?>> screens = Map.of(R.id.actionAppFilter, AppFilterActivity.class,
                R.id.actionAppSetting, SettingActivity.class, R.id.actionShowLog, LogActivity.class);
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            select(activity, screen.getKey());
            assertEquals(screen.getValue().getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void debugModePullAsksFirstAndLogsEachTry() throws Exception {
        // The launch consumes its own body; the two responses queued next serve the two pulls in
        // order, a failure and then a success.
        MainActivity activity = launch(settings(""));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(settings("")));
        // Debug mode on, so each pull asks before fetching.
        activity.findViewById(R.id.toolbar).performLongClick();

        for (int pull = 0; pull < 2; pull++) {
            pullToRefresh(activity);
            // The count still excludes this pull: pulling alone sends nothing until the dialog is
            // confirmed.
            assertEquals(1 + pull, server.getRequestCount());
            clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
            awaitFetch(activity);
        }
        // The launch plus two confirmed pulls.
        assertEquals(3, server.getRequestCount());

        List<String> shown = logLines();
        // Each try logs its URL and then failure or success; the first pull gives the failure line
        // and the second the success line.
        assertTrue(shown.containsAll(List.of("Trying URL: " + address, "Failed from " + address,
                "Fetch successfully from " + address)));

        // Leaving the app while a fetch runs cancels it, and the list comes back.
        pullToRefresh(activity);
        // No response is queued for this third fetch, so it stays pending until the lifecycle
        // calls below end it.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancelled fetch leaves the spinner hidden, the list shown and pull-to-refresh
        // enabled again.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refreshContents).getVisibility());
        assertTrue(activity.findViewById(R.id.pullToRefresh).isEnabled());
    }

    @Test
    public void tapWithPermissionStartsTheServiceAndItLogsTheConnectRequest() throws Exception {
        MainActivity activity = launch(settings("", server(1, "")));

        // A null prepare result means VpnService.prepare reports permission already granted, so
        // the tap starts the service directly.
        ShadowVpnService.setPrepareResult(null);
        row(activity, 0).performClick();
        // Robolectric only records the service start; the service is built and run by hand below.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(UUID + 1, intent.getStringExtra("app.openconnect.UUID"));

        // Running onStartCommand with the tap's intent logs the request with the profile's name
        // and address.
        Robolectric.buildService(OpenVpnService.class, intent).create().startCommand(0, 1);
        List<String> shown = logLines();
        assertEquals("Connect request: S1 (s1.test)", shown.get(shown.size() - 1));

        // A UUID with no matching profile logs the id it could not find.
        Robolectric.buildService(OpenVpnService.class, new Intent().putExtra("app.openconnect.UUID", "gone"))
                .create().startCommand(0, 2);
        shown = logLines();
        assertEquals("Unknown profile: gone", shown.get(shown.size() - 1));
    }

    @Test
    public void refusedPermissionShowsWhyItIsNeeded() throws Exception {
        MainActivity activity = launch(settings("", server(1, "")));
        // A non-null prepare result makes the tap ask for permission through
        // startActivityForResult.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));

        row(activity, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answer the request as a refusal; idling lets the result handler show its dialog.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.need_vpn_permission), latestDialogMessage());
        // A refusal starts no service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private MainActivity launch(String... bodies) throws Exception {
        for (String body : bodies) {
            // Bodies are served in the order enqueued, one per fetch.
            server.enqueue(new MockResponse().setBody(body));
        }
        // setup runs create, start, resume and visible; the fetch started there answers on another
        // thread, hence awaitFetch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        awaitFetch(activity);
        return activity;
    }

    /** As the VPN permission dialog does; the menu is built again on resume. */
    private void pauseAndResume() {
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitFetch(Activity activity) throws InterruptedException {
        // Returns once the progress bar is not VISIBLE; fails with timed out if it never hides
        // within idleUntil's limit.
        idleUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    private static void pullToRefresh(Activity activity) {
        // Calls the layout's private refresh listener directly, as a finished swipe does;
        // setRefreshing(true) would only show the spinner without notifying it.
        SwipeRefreshLayout.OnRefreshListener listener =
                ReflectionHelpers.getField(activity.findViewById(R.id.pullToRefresh), "mListener");
        listener.onRefresh();
    }

    private static void select(MainActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Same entry point as a tap on a toolbar menu item.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, toolbar.getMenu().findItem(id));
    }

    private static int statusColor(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Reads the tint from the icon's private drawable state, so the icon must be a
        // BitmapDrawable with a tint list; its default colour is the one compared.
        Object state = ReflectionHelpers.getField(toolbar.getMenu().findItem(R.id.status).getIcon(), "mBitmapState");
        return ((ColorStateList) ReflectionHelpers.getField(state, "mTint")).getDefaultColor();
    }

    private static List<String> rows(Activity activity) {
        RecyclerView profiles = activity.findViewById(R.id.profiles);
        List<String> names = new ArrayList<>();
        // getChildCount counts only attached rows, so this lists what is laid out, not the whole
        // adapter.
        for (int i = 0; i < profiles.getChildCount(); i++) {
            names.add(text(profiles.getChildAt(i), R.id.vpn_item_title));
        }
        return names;
    }

    private static View row(Activity activity, int position) {
        // Position is a child index, equal to the adapter position only while the list is not
        // scrolled.
        return ((RecyclerView) activity.findViewById(R.id.profiles)).getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> logLines() {
        // A new LogActivity on each call, so the list shows every entry logged up to that moment.
        ListAdapter adapter = ((ListView) Robolectric.buildActivity(LogActivity.class).setup().get()
                .findViewById(R.id.log_list)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add((String) adapter.getItem(i));
        }
        return lines;
    }

    private SharedPreferences prefs() {
        // Default preferences, where inner_version, device_id and fetch_error are kept.
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
