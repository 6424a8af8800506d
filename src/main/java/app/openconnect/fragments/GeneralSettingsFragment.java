/*
 * Shows the general settings screen from the general_settings XML and wires up the preferences
 * that need more than a stored value. onCreatePreferences attaches click and change handlers, then
 * removes entries that don't fit the debug flag or the Android release. Last, it fills in list
 * summaries from the stored values. While resumed, the fragment listens for stored changes and
 * applies a theme change at once, and the clear-API dialog sends its buttons to onClick.
 */
package app.openconnect.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.openconnect.DebugStatus;
import app.openconnect.R;
import app.openconnect.api.ExternalAppDatabase;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Map;

public class GeneralSettingsFragment extends PreferenceFragmentCompat implements
    Preference.OnPreferenceClickListener, DialogInterface.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Set in onCreatePreferences and used by onClick to remove every stored API app.
   */
  private ExternalAppDatabase externalAppDatabase;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(R.xml.general_settings);

    // device_id must exist in the XML, because the result is used without a null check; a click
    // copies its current summary text to the clipboard.
    Preference preference = findPreference("device_id");
    preference.setOnPreferenceClickListener(p -> {
      ClipboardManager clipboard =
          (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("label", p.getSummary());
      clipboard.setPrimaryClip(clip);
      Toast.makeText(getContext(), "Device id copied!", Toast.LENGTH_SHORT).show();
      return true;
    });

    externalAppDatabase = new ExternalAppDatabase(getActivity());
    // Both buttons go to onClick, which clears the apps only for the positive one.
    findPreference("clearapi").setOnPreferenceClickListener(p -> {
      new MaterialAlertDialogBuilder(requireContext())
          .setTitle(p.getTitle())
          .setMessage("Remove all apps allowed to use this app's API?")
          .setPositiveButton("Yes", this)
          .setNegativeButton("No", this)
          .create()
          .show();
      return true;
    });

    // This preference is optional; the change listener runs before the new value is saved, and
    // returning true lets it be saved. The broadcast reaches only receivers holding
    // ACCESS_NETWORK_STATE.
    preference = findPreference("netchangereconnect");
    if (preference != null) {
      preference.setOnPreferenceChangeListener((p, newValue) -> {
        Intent intent = new Intent("app.openconnect.PREF_CHANGED");
        requireActivity().sendBroadcast(intent, "android.permission.ACCESS_NETWORK_STATE");
        return true;
      });
    }

    // Items are removed before summaries are filled; a stored key whose item was removed finds no
    // preference and is skipped.
    enableDisableItems(DebugStatus.enableDebug);
    preparePreferences();
  }

  private void enableDisableItems(boolean enableDebug) {
    if (!enableDebug) {
      getPreferenceScreen().removePreference(findPreference("vpn_behavior"));
      getPreferenceScreen().removePreference(findPreference("remote_settings"));
    }
    // TIRAMISU is API 33, so route_options stays only on Android 13 and later.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
      getPreferenceScreen().removePreference(findPreference("route_options"));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPause, so theme changes are handled only while this screen is in the
    // foreground.
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    requireActivity().setTitle("Setting");
  }

  @Override
  public void onPause() {
    super.onPause();
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    switch (key) {
      case "app_theme":
        // Example: "dark" gives MODE_NIGHT_YES, "light" gives MODE_NIGHT_NO, and "system" or any
        // other text falls back to following the system.
        String mode = sharedPreferences.getString(key, "system");
        int nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;

        switch (mode) {
          case "dark":
            nightMode = AppCompatDelegate.MODE_NIGHT_YES;
            break;

          case "light":
            nightMode = AppCompatDelegate.MODE_NIGHT_NO;
            break;

          default:
            break;
        }

        AppCompatDelegate.setDefaultNightMode(nightMode);
        // Recreating the activity makes the new night mode show at once.
        requireActivity().recreate();
        break;

      default:
        break;
    }
  }

  /**
   * Only keys already saved are visited, so a list never stored keeps its XML summary. The summary
   * is set to the label of the matching entry, and is cleared if the stored value matches none.
   */
  private void preparePreferences() {
    SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
    Map<String, ?> prefs = sharedPreferences.getAll();

    for (Map.Entry<String, ?> pref : prefs.entrySet()) {
      Preference preference = findPreference(pref.getKey());
      if (preference instanceof ListPreference) {
        ListPreference listPreference = (ListPreference) preference;

        listPreference.setValue(sharedPreferences.getString(pref.getKey(), ""));
        preference.setSummary(listPreference.getEntry());
      }
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        externalAppDatabase.clearAllApiApps();
        break;

      default:
        break;
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    return true;
  }
}
