/*
 * Hosts the general settings fragment under a toolbar whose navigation button closes the screen.
 */
package app.openconnect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.openconnect.databinding.ActivitySettingsBinding;
import app.openconnect.fragments.GeneralSettingsFragment;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final var binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        var fragment = new GeneralSettingsFragment();
        // Runs on every onCreate, so after recreation a fresh fragment replaces any the fragment
        // manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();

        binding.toolbar.setNavigationOnClickListener((view) -> {
            finish();
        });
    }
}
