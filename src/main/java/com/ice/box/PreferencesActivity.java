/*
 * Opens the page for the cardID stored in the default preferences by putting the matching
 * preference fragment in the content area. Any unknown ID, including the default 0, falls through
 * to the licence page. applyTheme maps the stored THEMESTYLE int onto AppCompat's night modes.
 * MainActivity shares it, and the settings page calls it whenever the theme list changes.
 */
package com.ice.box;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ice.box.preferences.ButtonsPreference;
import com.ice.box.preferences.HbmPreference;
import com.ice.box.preferences.HorizonPreference;
import com.ice.box.preferences.LockscreenPreference;
import com.ice.box.preferences.MiscPreference;
import com.ice.box.preferences.NotificationPreference;
import com.ice.box.preferences.QuicksettingsPreference;
import com.ice.box.preferences.StatusbarPreference;

/**
 * Shows the page of the home card that was tapped, named by the cardID preference: 1 status bar,
 * 2 quick settings, 3 lockscreen, 4 horizon lights, 5 notification, 6 buttons, 7 misc, 8 HBM,
 * 9 settings and 10 licence.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreation the fragment manager restores the page. Replacing it again would throw
        // away that restored state.
        if (savedInstanceState == null) {
            int cardID = PreferenceManager.getDefaultSharedPreferences(this).getInt("cardID", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, getPage(cardID))
                    .commit();
        }
    }

    private static Fragment getPage(int cardID) {
        switch (cardID) {
            case 1:
                return new StatusbarPreference();
            case 2:
                return new QuicksettingsPreference();
            case 3:
                return new LockscreenPreference();
            case 4:
                return new HorizonPreference();
            case 5:
                return new NotificationPreference();
            case 6:
                return new ButtonsPreference();
            case 7:
                return new MiscPreference();
            case 8:
                return new HbmPreference();
            case 9:
                return new SettingsPreference();
            // Reached by 10, by 0 when cardID was never stored, and by any other unmatched value.
            default:
                return new LicensePreference();
        }
    }

    // THEMESTYLE: 0 follows the system, 1 is light, 2 is dark.
    static void applyTheme(int themeStyle) {
        // Any value other than 1 or 2 follows the system. setDefaultNightMode also recreates
        // running AppCompat activities, so a change shows at once.
        AppCompatDelegate.setDefaultNightMode(themeStyle == 1 ? AppCompatDelegate.MODE_NIGHT_NO
                : themeStyle == 2 ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The app's own settings: the theme, kept as the int THEMESTYLE that the home screen reads. */
    public static class SettingsPreference extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings_preferences);
            // The list works with strings while the app keeps an int, so the list is selected by
            // hand. For example, a stored 2 selects the entry whose value is "2".
            ListPreference theme = findPreference("THEMESTYLE");
            theme.setValue(Integer.toString(PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("THEMESTYLE", 0)));
            theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The list's entry values must be numeric strings; "1" gives the light theme.
                    int themeStyle = Integer.parseInt(newValue.toString());
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("THEMESTYLE", themeStyle).apply();
                    applyTheme(themeStyle);
                    // Returning true lets the list keep the new value.
                    return true;
                }
            });
        }
    }

    /** Shows the licence tier of licenseRating, by the header card's rule. It grants none. */
    public static class LicensePreference extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.license_preferences);
            // A rating of 0 or below shows free, 1 to 15 shows donate, and 16 and up shows
            // premium.
            int tier = MainActivity.licenseRating <= 0 ? R.string.header_license_free
                    : MainActivity.licenseRating < 16 ? R.string.header_license_donate
                    : R.string.header_license_premium;
            findPreference("license_tier").setSummary(tier);
        }
    }
}
