/*
 * Shows the settings layout with a toolbar titled from the profileName extra and puts a
 * ProfileSettingsFragment into its container. Before inflating profile_settings, the fragment
 * points its PreferenceManager at the SharedPreferences file named by the profileUUID extra, so
 * every setting reads and writes that profile's own file. Dialog requests from
 * ClearPasswordPreference go to ClearPasswordDialogFragment, with the fragment set as its target;
 * all other preferences use the library's dialogs.
 */
package app.openconnect;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.openconnect.databinding.ActivitySettingsBinding;

/**
 * Edits one profile, named by the extras "<package>.profileUUID" and "<package>.profileName".
 */
public class ConnectionEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final var binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        // The key is built from the runtime package name, so a caller must prefix the extra the
        // same way; a missing extra gives a null title.
        setTitle(getIntent().getStringExtra(getPackageName() + ".profileName"));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ProfileSettingsFragment()).commit();

        // The toolbar's navigation button closes the editor.
        binding.toolbar.setNavigationOnClickListener((view) -> {
            finish();
        });
    }

    /**
     * Public and static so that the fragment manager can recreate it by reflection.
     */
    public static class ProfileSettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The profile's own preferences file, the one ProfileManager keeps it in.
            getPreferenceManager().setSharedPreferencesName(requireActivity().getIntent()
                    .getStringExtra(requireContext().getPackageName() + ".profileUUID"));
            // Must come after setSharedPreferencesName, because preferences are bound to the
            // storage chosen when they are inflated.
            setPreferencesFromResource(R.xml.profile_settings, rootKey);
        }

        @Override
        public void onDisplayPreferenceDialog(@NonNull Preference preference) {
            if (preference instanceof ClearPasswordPreference) {
                // Passing the key lets the dialog find its preference again in the target
                // fragment.
                final var dialog = ClearPasswordDialogFragment.newInstance(preference.getKey());
                // The dialog finds its preference through its target fragment.
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), null);
            } else {
                // Every other dialog preference keeps the default dialog.
                super.onDisplayPreferenceDialog(preference);
            }
        }
    }
}
