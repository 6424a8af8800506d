/*
 * Preference dialog that, when confirmed, blanks every stored preference whose key begins with
 * FORMDATA- or ACCEPTED-CERT-. The dialog comes from a Material builder whose buttons call
 * onDialogClosed directly with the user's choice.
 */
package app.openconnect;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Map;

public class ClearPasswordDialogFragment extends PreferenceDialogFragmentCompat {


    /**
     * The preference key goes under ARG_KEY, which the base class reads to supply getPreference().
     */
    public static ClearPasswordDialogFragment newInstance(String key) {
        final var fragment = new ClearPasswordDialogFragment();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {

            SharedPreferences preferences = getPreference().getPreferenceManager().getSharedPreferences();

            // Matching values are set to an empty string rather than removed, and each write
            // commits synchronously; other keys are untouched.
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                if (key.startsWith("FORMDATA-") || key.startsWith("ACCEPTED-CERT-"))
                    preferences.edit().putString(key, "").commit();
            }
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(getPreference().getTitle())
                .setMessage(getPreference().getDialogMessage())
                .setView(onCreateDialogView(requireContext()))
                .setPositiveButton(getPreference().getPositiveButtonText(), (dialogInterface, i) -> {
                    onDialogClosed(true);
                })
                .setNegativeButton(getPreference().getNegativeButtonText(), (dialogInterface, i) -> {
                    onDialogClosed(false);
                })
                .create();
    }
}
