/*
 * Builds a settings screen of lockscreen tweaks whose entries are kept, hidden or wired depending
 * on which of three model flags is set in the default shared preferences. For most tweaks it calls
 * MainActivity.isEnvironmentHigherThanOrEqual with a model key and three numbers, and removes the
 * entry when that returns false. Otherwise it sets the switch from an integer in Settings.System
 * under the same key and installs a click listener that writes 1 or 0 back. The blur amount opens
 * a seek-bar dialog whose listeners share albumArtBlurProgress with this fragment; its apply
 * button, like the flash reset entry, writes a value and rebuilds the whole screen through
 * populateFragment(true).
 */
package com.ice.box.preferences;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.helpers.SeekDialog;
import com.ice.box.helpers.TweaksHelper;

/**
 * The fields pref, checkPref and checked are scratch slots reused by every tweak block in turn, so
 * after a build they hold whatever the last block assigned. The album-art blur fields hold the
 * state of the currently open dialog.
 */
public class LockscreenPreference extends PreferenceFragmentCompat {
    /**
     * Used only to show a toast when a read, write or dialog setup throws; recreated on every
     * build.
     */
    private TweaksHelper tweaksHelper;
    /**
     * Rewritten from shared preferences on every build. Because they are static, their values stay
     * on the class after the fragment is gone.
     */
    public static boolean isOP8;
    public static boolean isOP7;
    /**
     * Holds the last switch state read from Settings.System; only meaningful just after the read
     * that sets it.
     */
    boolean checked;
    /**
     * Always looked up with the same key as pref. The assignment casts, so every key looked up
     * into it must be declared as a switch in the preference XML.
     */
    SwitchPreference checkPref;
    public static boolean isOP6;
    /**
     * Assigned last to the flash reset entry at the end of each build.
     */
    Preference pref;
    /**
     * Produces the blur dialog; recreated on every build, so a dialog opened before a rebuild came
     * from the previous instance.
     */
    private SeekDialog seekDialog;
    /**
     * Shared by the dialog setup, the seek listener, the plus and minus buttons and the apply
     * button; it always holds the value the dialog label shows.
     */
    private int albumArtBlurProgress;
    /**
     * Upper bound of the blur seek bar; the plus button stops when progress equals it.
     */
    private final int albumArtBlurSeekMax = 25;
    /**
     * Lower bound of the blur seek bar; the minus button stops when progress equals it.
     */
    private final int albumArtBlurSeekMin = 0;
    /**
     * Views below are looked up each time the dialog opens; the listeners further down assume a
     * dialog has been opened before they fire.
     */
    private SeekBar albumArtBlurSeek;
    private TextView albumArtBlurValue;
    private AlertDialog albumArtBlurDialog;
    /**
     * First build of the screen, so there is nothing to clear yet and populateFragment gets false.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        populateFragment(false);
    }

    // Builds the screen; when recreate is true the existing preferences are cleared first
    private void populateFragment(Boolean recreate) {
        if (!recreate) {
            addPreferencesFromResource(R.xml.lockscreen_preferences);
        } else {
            // Clearing first keeps the re-added XML from doubling every entry; if clearing throws,
            // the failure is only logged and the XML is added anyway.
            try {
                getPreferenceScreen().removeAll();
            } catch (Exception e) {
                Log.d(this.getClass().getName(), "Failed");
            }
            addPreferencesFromResource(R.xml.lockscreen_preferences);
        }
        // Both helpers take the current context; they are rebuilt here so a rebuild gets fresh
        // ones.
        tweaksHelper = new TweaksHelper(getContext());
        seekDialog = new SeekDialog(getContext());
        // A flag missing from the preferences reads as false, so on a device where none was stored
        // every model-specific block below is skipped.
        SharedPreferences getPrefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        isOP7 = getPrefs.getBoolean("isOP7", false);
        isOP6 = getPrefs.getBoolean("isOP6", false);
        isOP8 = getPrefs.getBoolean("isOP8", false);
        // The scramble-pin switch is the only tweak wired with no model flag or environment check.
        pref = findPreference("tweaks_scramble_pin");
        checkPref = findPreference("tweaks_scramble_pin");
        // Settings.System.getInt returns 0 when the key is absent, and only an exact 1 counts as
        // on; a stored 2, for example, shows the switch off.
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_scramble_pin", 0) == 1;
        // The on-screen state follows the system setting, not the switch's own stored preference,
        // so each build resyncs the switch from Settings.System.
        checkPref.setChecked(checked);
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The switch toggles itself before the click listener is called, so isChecked() is
                // already the new state: tapping an off switch writes 1.
                int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_scramble_pin", ischecked);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });
        // The flags are tested in the order isOP6, isOP7, isOP8, so if more than one is true the
        // first wins; with none true this entry is left in place and no listener is attached.
        if (isOP6) {
            // The model key and the three numbers are passed as they stand; a false result hides
            // the entry for this build.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 10, 21, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_clock"));
            } else {
                // pref and checkPref point at the same entry: pref receives the listener and
                // checkPref is used for setChecked.
                pref = findPreference("tweaks_hide_lockscreen_clock");
                checkPref = findPreference("tweaks_hide_lockscreen_clock");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_clock", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_clock", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            // Same pattern as the branch above, with this flag's own key and numbers.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_clock"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_clock");
                checkPref = findPreference("tweaks_hide_lockscreen_clock");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_clock", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_clock", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // Same pattern again for isOP8, with different numbers than the other two branches.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 14, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_clock"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_clock");
                checkPref = findPreference("tweaks_hide_lockscreen_clock");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_clock", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_clock", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        // The status-bar tweak repeats the clock pattern; each flag passes its own numbers to the
        // environment check.
        if (isOP6) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 73, 45, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_statusbar"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_statusbar");
                checkPref = findPreference("tweaks_hide_lockscreen_statusbar");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_statusbar", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_statusbar", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            // For isOP7 this check uses the same numbers as the clock and several other isOP7
            // checks, so these entries appear or hide together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_statusbar"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_statusbar");
                checkPref = findPreference("tweaks_hide_lockscreen_statusbar");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_statusbar", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_statusbar", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // The isOP8 numbers here differ from the clock check, so the two entries can be shown
            // independently.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 15, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_statusbar"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_statusbar");
                checkPref = findPreference("tweaks_hide_lockscreen_statusbar");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_statusbar", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_statusbar", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        // Brightness control is removed outright for isOP6 and isOP8; only isOP7 can keep it,
        // subject to its check.
        if (isOP6) {
            getPreferenceScreen().removePreference(findPreference("tweaks_lockscreen_statusbar_brightness_control"));
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 20, 70, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_lockscreen_statusbar_brightness_control"));
            } else {
                pref = findPreference("tweaks_lockscreen_statusbar_brightness_control");
                checkPref = findPreference("tweaks_lockscreen_statusbar_brightness_control");
                // Read into a local, so the shared checked field keeps the value from the previous
                // block.
                boolean brightnessChecked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_lockscreen_statusbar_brightness_control", 0) == 1;
                checkPref.setChecked(brightnessChecked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            // Writes under the same key the switch was read from, so the next
                            // build shows what was stored.
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_lockscreen_statusbar_brightness_control", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // Removed with no environment check for this flag.
            getPreferenceScreen().removePreference(findPreference("tweaks_lockscreen_statusbar_brightness_control"));
        }
        // The power-menu tweak follows the same hide-or-wire pattern per flag.
        if (isOP6) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 85, 53, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_block_power_menu_keyguard"));
            } else {
                pref = findPreference("tweaks_block_power_menu_keyguard");
                checkPref = findPreference("tweaks_block_power_menu_keyguard");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_block_power_menu_keyguard", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_block_power_menu_keyguard", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_block_power_menu_keyguard"));
            } else {
                pref = findPreference("tweaks_block_power_menu_keyguard");
                checkPref = findPreference("tweaks_block_power_menu_keyguard");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_block_power_menu_keyguard", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_block_power_menu_keyguard", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // For isOP8 this entry uses its own numbers, lower than those of the clock and
            // status-bar checks.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 9, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_block_power_menu_keyguard"));
            } else {
                pref = findPreference("tweaks_block_power_menu_keyguard");
                checkPref = findPreference("tweaks_block_power_menu_keyguard");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_block_power_menu_keyguard", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_block_power_menu_keyguard", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        // The album-art hide switch follows the same pattern; it is separate from the blur amount
        // entry further down.
        if (isOP6) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 74, 45, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_album_art"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_album_art");
                checkPref = findPreference("tweaks_hide_lockscreen_album_art");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_album_art", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_album_art", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_album_art"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_album_art");
                checkPref = findPreference("tweaks_hide_lockscreen_album_art");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_album_art", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_album_art", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // Hidden when the isOP8 check fails; otherwise synced and wired like the others.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 16, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_album_art"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_album_art");
                checkPref = findPreference("tweaks_hide_lockscreen_album_art");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_album_art", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_album_art", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        // The shortcuts switch follows the same pattern per flag.
        if (isOP6) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 93, 80, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_shortcuts"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_shortcuts");
                checkPref = findPreference("tweaks_hide_lockscreen_shortcuts");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_shortcuts", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_shortcuts", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_shortcuts"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_shortcuts");
                checkPref = findPreference("tweaks_hide_lockscreen_shortcuts");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_shortcuts", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_shortcuts", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // Same wiring for isOP8, keyed on the shortcuts setting.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 17, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_lockscreen_shortcuts"));
            } else {
                pref = findPreference("tweaks_hide_lockscreen_shortcuts");
                checkPref = findPreference("tweaks_hide_lockscreen_shortcuts");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_shortcuts", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_lockscreen_shortcuts", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        if (isOP6) {
            pref = findPreference("tweaks_fp_app_color");
        } else if (isOP7) {
            // For isOP7 the app-colour switch needs its own check; a false result removes it.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 32, 123, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_app_color"));
            } else {
                pref = findPreference("tweaks_fp_app_color");
                checkPref = findPreference("tweaks_fp_app_color");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_fp_app_color", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_fp_app_color", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // The isOP8 check here uses the same arguments as the fingerprint colour group below,
            // so both appear or hide together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 18, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_app_color"));
            } else {
                pref = findPreference("tweaks_fp_app_color");
                checkPref = findPreference("tweaks_fp_app_color");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_fp_app_color", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_fp_app_color", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        // The fingerprint colour group is one unlock switch, four colour entries and their
        // category; this method removes them together but syncs and wires only the unlock switch.
        if (isOP6) {
            getPreferenceScreen().removePreference(findPreference("tweaks_unlock_fp_colors"));
            getPreferenceScreen().removePreference(findPreference("tweaks_fp_normal_color"));
            getPreferenceScreen().removePreference(findPreference("tweaks_fp_dim_color"));
            getPreferenceScreen().removePreference(findPreference("tweaks_fp_flash_color"));
            getPreferenceScreen().removePreference(findPreference("tweaks_fp_disabled_color"));
            getPreferenceScreen().removePreference(findPreference("preference_category_fp_icon_colours"));
        } else if (isOP7) {
            // When the check fails the whole group is removed; when it passes only the unlock
            // switch is synced here and the colour entries are left as inflated.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_unlock_fp_colors"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_normal_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_dim_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_flash_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_disabled_color"));
                getPreferenceScreen().removePreference(findPreference("preference_category_fp_icon_colours"));
            } else {
                pref = findPreference("tweaks_unlock_fp_colors");
                checkPref = findPreference("tweaks_unlock_fp_colors");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_fp_colors", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_fp_colors", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // The dim colour is removed for isOP8 before the check, so it never shows for this
            // flag even when the rest of the group does.
            getPreferenceScreen().removePreference(findPreference("tweaks_fp_dim_color"));
            // The remaining four entries and the category are removed only when the isOP8 check
            // fails.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 18, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_unlock_fp_colors"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_normal_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_flash_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_fp_disabled_color"));
                getPreferenceScreen().removePreference(findPreference("preference_category_fp_icon_colours"));
            } else {
                pref = findPreference("tweaks_unlock_fp_colors");
                checkPref = findPreference("tweaks_unlock_fp_colors");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_fp_colors", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int ischecked = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_fp_colors", ischecked);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }
        // The blur amount entry is removed for isOP6; for the other flags it opens a dialog
        // instead of acting as a switch.
        if (isOP6) {
            getPreferenceScreen().removePreference(findPreference("tweaks_album_art_blur_amount"));
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 20, 70, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_album_art_blur_amount"));
            } else {
                // Not cast to a switch: this entry has no checked state, and a click only opens
                // the dialog.
                pref = findPreference("tweaks_album_art_blur_amount");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // The dialog is shown before its views are looked up, because an
                            // AlertDialog builds its content view when it is first shown and
                            // findViewById would return null before that.
                            albumArtBlurDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eAlbumArtBlur);
                            albumArtBlurDialog.show();

                            // The seek bar and label go into fields so the plus, minus and apply
                            // listeners can reach them after this handler returns.
                            albumArtBlurSeek = albumArtBlurDialog.findViewById(R.id.seekbar1);
                            albumArtBlurValue = albumArtBlurDialog.findViewById(R.id.seek1Value);
                            Button albumArtBlurMinusButton = albumArtBlurDialog.findViewById(R.id.minus1);
                            Button albumArtBlurPlusButton = albumArtBlurDialog.findViewById(R.id.add1);
                            Button albumArtBlurApplyButton = albumArtBlurDialog.findViewById(R.id.apply);

                            // The minimum is set before the maximum, giving the range 0 to 25 that
                            // the plus and minus buttons also respect.
                            albumArtBlurSeek.setMin(albumArtBlurSeekMin);
                            albumArtBlurSeek.setMax(albumArtBlurSeekMax);
                            
                            // Re-read on every open, so a value moved but not applied in an
                            // earlier dialog is dropped.
                            albumArtBlurProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_album_art_blur_amount", 0);

                            // The seek listener is attached only after this call, so the label is
                            // set by hand on the next line rather than through onProgressChanged.
                            albumArtBlurSeek.setProgress(albumArtBlurProgress);
                            // The label is a resource string, a colon and the number; a stored 7
                            // shows that string followed by ": 7".
                            albumArtBlurValue.setText(getResources().getString(R.string.tweaks_album_art_blur_amount_summary2) + ": " + albumArtBlurProgress);

                            // From here on every change of the seek bar, by drag or by
                            // setProgress, updates the label and albumArtBlurProgress.
                            albumArtBlurSeek.setOnSeekBarChangeListener(albumArtBlurSeekListener);

                            albumArtBlurPlusButton.setOnClickListener(albumArtBlurPlusListener);
                            albumArtBlurMinusButton.setOnClickListener(albumArtBlurMinusListener);

                            // Only apply writes the value; dismissing the dialog any other way
                            // leaves the system setting unchanged.
                            albumArtBlurApplyButton.setOnClickListener(albumArtBlurApplyListener);
                            return true;

                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
                // Read again at build time so the summary shows the stored value; because apply
                // rebuilds the screen, the summary updates right after a change.
                albumArtBlurProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_album_art_blur_amount", 0);
                // The summary is the text, the current-value label, the number and a closing
                // parenthesis; a stored 12 ends the summary with " 12)".
                pref.setSummary(getString(R.string.tweaks_album_art_blur_amount_summary) + " " + getString(R.string.preference_summary_current_value) + " " + albumArtBlurProgress + ")");
            }
        } else if (isOP8) {
            // The isOP8 path repeats the isOP7 dialog wiring with its own environment check.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 19, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_album_art_blur_amount"));
            } else {
                pref = findPreference("tweaks_album_art_blur_amount");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // The same SeekDialog type as the isOP7 path, so both flags share the
                            // layout ids looked up below.
                            albumArtBlurDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eAlbumArtBlur);
                            albumArtBlurDialog.show();

                            albumArtBlurSeek = albumArtBlurDialog.findViewById(R.id.seekbar1);
                            albumArtBlurValue = albumArtBlurDialog.findViewById(R.id.seek1Value);
                            Button albumArtBlurMinusButton = albumArtBlurDialog.findViewById(R.id.minus1);
                            Button albumArtBlurPlusButton = albumArtBlurDialog.findViewById(R.id.add1);
                            Button albumArtBlurApplyButton = albumArtBlurDialog.findViewById(R.id.apply);

                            // Same 0 to 25 range as the isOP7 path.
                            albumArtBlurSeek.setMin(albumArtBlurSeekMin);
                            albumArtBlurSeek.setMax(albumArtBlurSeekMax);

                            // Re-read from the system setting each time the dialog opens, as in
                            // the isOP7 path.
                            albumArtBlurProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_album_art_blur_amount", 0);

                            albumArtBlurSeek.setProgress(albumArtBlurProgress);
                            albumArtBlurValue.setText(getResources().getString(R.string.tweaks_album_art_blur_amount_summary2) + ": " + albumArtBlurProgress);

                            albumArtBlurSeek.setOnSeekBarChangeListener(albumArtBlurSeekListener);

                            albumArtBlurPlusButton.setOnClickListener(albumArtBlurPlusListener);
                            albumArtBlurMinusButton.setOnClickListener(albumArtBlurMinusListener);

                            // Apply writes and rebuilds the screen; the other two buttons only
                            // move the value inside the dialog.
                            albumArtBlurApplyButton.setOnClickListener(albumArtBlurApplyListener);
                            return true;

                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
                // Sets the summary at build time, in the same format as the isOP7 path.
                albumArtBlurProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_album_art_blur_amount", 0);
                pref.setSummary(getString(R.string.tweaks_album_art_blur_amount_summary) + " " + getString(R.string.preference_summary_current_value) + " " + albumArtBlurProgress + ")");
            }
        }

        // The flash reset entry is wired whatever the flags are, including when none is set.
        pref = findPreference("tweaks_qs_stock_flash");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Writes Color.GREEN, the opaque green ARGB int, into the flash colour key
                    // that belongs to the fingerprint colour group.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_fp_flash_color", Color.GREEN);
                    // Rebuilding from inside this click handler clears and re-inflates the screen,
                    // so every entry, including the colour ones, is created again.
                    populateFragment(true);
                    Log.d("ICEDEBUG", "LINK REFRESH");
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });
        // Removed only after the listener was attached; for isOP8 the wired entry is simply
        // dropped from the screen.
        if (isOP8) {
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_stock_flash"));
        }
    }

    /**
     * Steps the blur value up by one; the inequality test stops it at the maximum, so with
     * progress 24 one press gives 25 and the next press does nothing.
     */
    private final View.OnClickListener albumArtBlurPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (albumArtBlurProgress!=albumArtBlurSeekMax) {
                albumArtBlurProgress++;
                // The label is updated before setProgress, which then calls onProgressChanged and
                // sets the same text and value again.
                albumArtBlurValue.setText(getResources().getString(R.string.tweaks_album_art_blur_amount_summary2) + ": " + albumArtBlurProgress);
                albumArtBlurSeek.setProgress(albumArtBlurProgress);
            }
        }
    };

    /**
     * Steps the blur value down by one and stops at the minimum: from 1 a press gives 0, and
     * further presses do nothing.
     */
    private final View.OnClickListener albumArtBlurMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (albumArtBlurProgress!=albumArtBlurSeekMin) {
                albumArtBlurProgress--;
                albumArtBlurValue.setText(getResources().getString(R.string.tweaks_album_art_blur_amount_summary2) + ": " + albumArtBlurProgress);
                // Moving the seek bar here also calls onProgressChanged, which stores the same
                // number back into albumArtBlurProgress.
                albumArtBlurSeek.setProgress(albumArtBlurProgress);
            }
        }
    };

    /**
     * Writes the current dialog value to Settings.System and closes the dialog.
     */
    private final View.OnClickListener albumArtBlurApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Copied to a local before the rebuild, so the final log line reports the value that
            // was written even though the rebuild reassigns the field.
            int progress = albumArtBlurProgress;
            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_album_art_blur_amount", progress);
                // Rebuilding refreshes the blur summary from the stored value; it runs only when
                // the write did not throw.
                populateFragment(true);
                Log.d(this.getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            // The dialog closes whether or not the write succeeded.
            albumArtBlurDialog.dismiss();
            Log.d(this.getClass().getName(), "Successful!" + progress);
        }
    };

    /**
     * Keeps the label and albumArtBlurProgress in step with the seek bar for user drags and for
     * setProgress calls alike, since the from-user flag is ignored.
     */
    private final SeekBar.OnSeekBarChangeListener albumArtBlurSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            albumArtBlurValue.setText(getResources().getString(R.string.tweaks_album_art_blur_amount_summary2) + ": " + i);
            // Setting the field here is what lets apply write a dragged value, as only this
            // listener reports drags.
            albumArtBlurProgress = i;
        }

        // No work is needed when a drag starts or stops; the interface requires both methods.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


}
