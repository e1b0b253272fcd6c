/*
 * Builds the button and navigation-bar settings screen from an XML preference resource and links
 * each entry to a value in the platform's system settings table. populateFragment does all the
 * wiring: it reads the device flags from default shared preferences, calls MainActivity's
 * environment check to choose which entries to keep, preloads switch states, and attaches
 * listeners that write changes back with Settings.System.putInt or putString. A seek dialog edits
 * the navigation-bar height, and its apply button calls populateFragment again so the screen shows
 * the new value. The fields shared by the dialog listeners only point at the views of the dialog
 * opened most recently.
 */
package com.ice.box.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.SplashActivity;
import com.ice.box.helpers.SeekDialog;
import com.ice.box.helpers.TweaksHelper;

/**
 * Preference fragment whose entries each read and write one system setting. The click and change
 * listeners are anonymous classes created inside populateFragment, and each of them captures this
 * fragment for its context, resources and toast helper.
 */
public class ButtonsPreference extends PreferenceFragmentCompat {

    /**
     * Static, so every instance shares these flags, and each call to populateFragment overwrites
     * them from shared preferences. More than one can be true, but the if/else chains below test
     * isOP6 first, then isOP7, then isOP8, so only the first true flag picks a branch. The final
     * OP8 removal step is the exception, because it tests isOP8 on its own.
     */
    public static boolean isOP6;
    public static boolean isOP7;
    public static boolean isOP8;
    /**
     * pref and checkPref are set to the same preference under two types: Preference to attach the
     * click listener and SwitchPreference to set the checked state. Each settings block reassigns
     * both, so after populateFragment returns they hold whichever block ran last.
     */
    Preference pref;
    SwitchPreference checkPref;
    /**
     * Scratch value reused by every switch block: true when the stored system setting equals 1.
     * Any other stored value, or a missing key (read as 0), leaves the switch unchecked.
     */
    boolean checked;

    /**
     * Upper bound shared by the seek bar's max and the plus button, so a drag and a press top out
     * at the same number.
     */
    private final int navBarHeightSeekMax = 200;

    /**
     * Working height that the seek listener and the plus, minus and apply listeners all share.
     * Opening the dialog reloads it from the setting with a default of 130. In the non-OP6 branch,
     * populateFragment also overwrites it with the stored value, defaulting to 0, just to build
     * the summary.
     */
    private int navBarHeightProgress;

    /**
     * The dialog open most recently. The apply listener dismisses it, so apply must only be
     * reachable after a click handler has assigned this field.
     */
    private AlertDialog navBarHeightDialog;

    /**
     * Both helpers are created again on every populateFragment call, from the fragment's context
     * at that moment.
     */
    private TweaksHelper tweaksHelper;
    private SeekDialog seekDialog;

    /**
     * Views looked up in the open dialog. The plus, minus and seek listeners dereference them, so
     * they are valid only while a dialog built by the click handlers is on screen.
     */
    private SeekBar navBarHeightSeek;
    private TextView navBarHeightValue;

    /**
     * Plus button: raises the shared height by one and updates the label and the bar together.
     * setProgress then fires navBarHeightSeekListener, which stores the same value again.
     */
    private final View.OnClickListener navBarHeightPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The plus button stops at navBarHeightSeekMax. Example: at 199 one press gives 200,
            // and further presses do nothing.
            if (navBarHeightProgress != navBarHeightSeekMax) {
                navBarHeightProgress ++;
                navBarHeightValue.setText(getResources().getString(R.string.tweaks_navbar_height_title) + ": " + navBarHeightProgress);
                navBarHeightSeek.setProgress(navBarHeightProgress);
            }
        }
    };

    /**
     * Minus button: lowers the shared height by one down to its floor. A value already at or below
     * 50, for example one reached by dragging the bar to 20, is left as it is.
     */
    private final View.OnClickListener navBarHeightMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The minus button steps down by one and stops at 50, or below it where the bar was
            // dragged.
            if (navBarHeightProgress > 50) {
                navBarHeightProgress --;
                navBarHeightValue.setText(getResources().getString(R.string.tweaks_navbar_height_title) + ": " + navBarHeightProgress);
                navBarHeightSeek.setProgress(navBarHeightProgress);
            }
        }
    };

    /**
     * Apply button: writes the chosen height to the system setting, rebuilds the preference
     * screen, reports the value and closes the dialog.
     */
    private final View.OnClickListener navBarHeightApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Captures the height at press time so the write and the final debug log use the same
            // number.
            int value = navBarHeightProgress;
            try {
                // Settings.System writes need the platform's write-settings permission, and a
                // denied write throws a SecurityException. The catch below turns that into an
                // error toast.
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_navbar_height", value);
                // Rebuilding the whole screen is what refreshes the height summary. The summary is
                // only computed inside populateFragment (the non-OP6 branch), and the dialog views
                // are not part of the screen, so rebuilding leaves them intact.
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }
            // This toast runs after the try/catch whether or not the write succeeded, and shows
            // the in-memory height.
            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_navbar_height_title) + ": " + navBarHeightProgress);
            // Dismissing after the rebuild means the dialog stays up while the screen is
            // repopulated. Its views still belong to the dialog, not the screen.
            navBarHeightDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + value);
        }
    };

    /**
     * Keeps navBarHeightProgress in step with the bar. It handles drags and also the setProgress
     * calls made by the plus button, the minus button and the dialog setup, because fromUser is
     * ignored.
     */
    private final SeekBar.OnSeekBarChangeListener navBarHeightSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label is updated before the field is, but both use the same progress value, so
            // their order does not change the result. For example, dragging to 142 shows the title
            // followed by ": 142" and stores 142.
            navBarHeightValue.setText(getResources().getString(R.string.tweaks_navbar_height_title) + ": " + progress);
            navBarHeightProgress = progress;
        }

        // The touch start and stop events need no handling, because every change already arrives
        // through onProgressChanged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * First build of the screen, which inflates the preference XML without clearing anything
     * first.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
         populateFragment(false);
    }

    /**
     * Inflates the screen, then goes through each entry and either wires it to its system setting
     * or removes it, depending on the device flags and the environment checks. It runs on creation
     * with false and again after a height is applied with true. Every findPreference result is
     * dereferenced without a null check, so each key used here must exist in the XML, and no key
     * removed earlier in the same pass may be looked up again.
     */
    private void populateFragment(Boolean isRecreating) {
        // On the first build the screen is empty, so the XML is added as is. A rebuild must clear
        // it first; otherwise addPreferencesFromResource would add a second copy of every entry.
        if (!isRecreating) {
            addPreferencesFromResource(R.xml.buttons_preferences);
        } else {
            try {
                // If clearing fails, the error is only logged and the XML is still added.
                getPreferenceScreen().removeAll();
            } catch (Exception e) {
                Log.d(getClass().getName(), "Failed");
            }
            addPreferencesFromResource(R.xml.buttons_preferences);
        }
        // These helpers take the current context. getContext() is non-null only while the fragment
        // is attached, which holds during onCreatePreferences and the click callbacks.
        tweaksHelper = new TweaksHelper(getContext());
        seekDialog = new SeekDialog(getContext());

        // The device flags come from the app's default shared preferences, and a missing key reads
        // as false. When all three are false, the torch and keyboard-switcher entries keep their
        // XML defaults and get no listener, while the navigation-bar entries follow their non-OP6
        // branches.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        isOP7 = sharedPreferences.getBoolean("isOP7", false);
        isOP6 = sharedPreferences.getBoolean("isOP6", false);
        isOP8 = sharedPreferences.getBoolean("isOP8", false);

        // Torch auto-off switch: each device flag runs the environment check with its own
        // thresholds. If the check passes, the switch is synced and wired; if it fails, the entry
        // is removed from the screen.
        if (isOP6) {
            if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 106, 111, 0)) {
                pref = findPreference("tweaks_torch_auto_off");
                checkPref = findPreference("tweaks_torch_auto_off");
                // Reads the stored value with a default of 0, so a key that does not exist yet
                // shows as off.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_torch_auto_off", 0) == 1;
                checkPref.setChecked(checked);
                // In the preference library, a SwitchPreference toggles itself before calling its
                // click listener, so isChecked below already holds the new state.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_torch_auto_off", value);
                            Log.d(getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            // Returning false only reports the click as unhandled. The error toast
                            // is the one sign that the write did not happen.
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                // Removing the entry from the screen means the later blocks cannot look up this
                // key again in this pass.
                getPreferenceScreen().removePreference(findPreference("tweaks_torch_auto_off"));
            }
        } else {
            // The isOP7 branch runs only when isOP6 is false. It has the same structure as the
            // block above but different environment-check arguments.
            if (isOP7) {
                if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                    pref = findPreference("tweaks_torch_auto_off");
                    checkPref = findPreference("tweaks_torch_auto_off");
                    checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_torch_auto_off", 0) == 1;
                    checkPref.setChecked(checked);
                    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                            try {
                                Settings.System.putInt(getContext().getContentResolver(), "tweaks_torch_auto_off", value);
                                Log.d(getClass().getName(), "Successful!");
                            } catch (Exception e) {
                                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                return false;
                            }
                            return true;
                        }
                    });
                } else {
                    getPreferenceScreen().removePreference(findPreference("tweaks_torch_auto_off"));
                }
            } else {
                // Reached only when neither isOP6 nor isOP7 is set. With no flag set at all,
                // nothing in this chain runs.
                if (isOP8) {
                    if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 10, 10, 0)) {
                        pref = findPreference("tweaks_torch_auto_off");
                        checkPref = findPreference("tweaks_torch_auto_off");
                        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_torch_auto_off", 0) == 1;
                        checkPref.setChecked(checked);
                        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                                try {
                                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_torch_auto_off", value);
                                    Log.d(getClass().getName(), "Successful!");
                                } catch (Exception e) {
                                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                    return false;
                                }
                                return true;
                            }
                        });
                    } else {
                        getPreferenceScreen().removePreference(findPreference("tweaks_torch_auto_off"));
                    }
                }
            }
        }

        // Torch power switch, handled exactly like the auto-off switch but under its own setting
        // key and its own environment thresholds.
        if (isOP6) {
            if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 106, 111, 0)) {
                // The two assignments below point pref and checkPref at the same preference,
                // replacing the auto-off preference they held before.
                pref = findPreference("tweaks_torch_power");

                checkPref = findPreference("tweaks_torch_power");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_torch_power", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_torch_power", value);
                            Log.d(getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                getPreferenceScreen().removePreference(findPreference("tweaks_torch_power"));
            }
        } else {
            if (isOP7) {
                if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                    pref = findPreference("tweaks_torch_power");
                    checkPref = findPreference("tweaks_torch_power");
                    checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_torch_power", 0) == 1;
                    checkPref.setChecked(checked);
                    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                            try {
                                Settings.System.putInt(getContext().getContentResolver(), "tweaks_torch_power", value);
                                Log.d(getClass().getName(), "Successful!");
                            } catch (Exception e) {
                                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                return false;
                            }
                            return true;
                        }
                    });
                } else {
                    getPreferenceScreen().removePreference(findPreference("tweaks_torch_power"));
                }
            } else {
                if (isOP8) {
                    if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 9, 10, 0)) {
                        pref = findPreference("tweaks_torch_power");
                        checkPref = findPreference("tweaks_torch_power");
                        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_torch_power", 0) == 1;
                        checkPref.setChecked(checked);
                        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                                try {
                                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_torch_power", value);
                                    Log.d(getClass().getName(), "Successful!");
                                } catch (Exception e) {
                                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                    return false;
                                }
                                return true;
                            }
                        });
                    } else {
                        getPreferenceScreen().removePreference(findPreference("tweaks_torch_power"));
                    }
                }
            }
        }

        // Custom navigation-bar height switch. Only the OP6 flag puts this entry behind an
        // environment check; every other case wires it directly, and the OP8 case then removes it
        // at the end of populateFragment.
        if (isOP6) {
            if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 94, 80, 0)) {
                pref = findPreference("tweaks_custom_navbar_height");
                checkPref = findPreference("tweaks_custom_navbar_height");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_custom_navbar_height", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_custom_navbar_height", value);
                            Log.d(getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                getPreferenceScreen().removePreference(findPreference("tweaks_custom_navbar_height"));
            }
        } else {
            // Reached whenever isOP6 is false, including when no device flag is set, so the switch
            // is always synced from its stored value there.
            pref = findPreference("tweaks_custom_navbar_height");
            checkPref = findPreference("tweaks_custom_navbar_height");
            checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_custom_navbar_height", 0) == 1;
            checkPref.setChecked(checked);
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                    try {
                        Settings.System.putInt(getContext().getContentResolver(), "tweaks_custom_navbar_height", value);
                        Log.d(getClass().getName(), "Successful!");
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                    return true;
                }
            });
        }

        // Keyboard-switcher hiding switch, built with the same three-level chain as the torch
        // entries but with its own thresholds per flag.
        if (isOP6) {
            if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 75, 45, 0)) {
                pref = findPreference("tweaks_hide_keyboard_switcher");
                checkPref = findPreference("tweaks_hide_keyboard_switcher");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_keyboard_switcher", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_keyboard_switcher", value);
                            Log.d(getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_keyboard_switcher"));
            }
        } else {
            if (isOP7) {
                if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                    pref = findPreference("tweaks_hide_keyboard_switcher");
                    checkPref = findPreference("tweaks_hide_keyboard_switcher");
                    checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_keyboard_switcher", 0) == 1;
                    checkPref.setChecked(checked);
                    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                            try {
                                Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_keyboard_switcher", value);
                                Log.d(getClass().getName(), "Successful!");
                            } catch (Exception e) {
                                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                return false;
                            }
                            return true;
                        }
                    });
                } else {
                    getPreferenceScreen().removePreference(findPreference("tweaks_hide_keyboard_switcher"));
                }
            } else {
                if (isOP8) {
                    if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 1, 10, 0)) {
                        pref = findPreference("tweaks_hide_keyboard_switcher");
                        checkPref = findPreference("tweaks_hide_keyboard_switcher");
                        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_keyboard_switcher", 0) == 1;
                        checkPref.setChecked(checked);
                        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                int value = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                                try {
                                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_keyboard_switcher", value);
                                    Log.d(getClass().getName(), "Successful!");
                                } catch (Exception e) {
                                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                    return false;
                                }
                                return true;
                            }
                        });
                    } else {
                        getPreferenceScreen().removePreference(findPreference("tweaks_hide_keyboard_switcher"));
                    }
                }
            }
        }

        // App remap list for long-pressing home. All six remap lists below follow the same
        // pattern: fill entries from SplashActivity's static arrays, then enable the list, disable
        // it with a warning, or disable it with a notice, depending on two checks.
        ListPreference remapHomeLong = findPreference("tweaks_custom_home_long_app");
        // The entries come from static arrays on SplashActivity and are used as they stand. If
        // they were never filled in, ListPreference gets whatever those fields hold at this point.
        remapHomeLong.setEntries(SplashActivity.entries);
        remapHomeLong.setEntryValues(SplashActivity.entryValues);
        // The environment check uses the same fixed arguments for every remap list and ignores the
        // device flags, so all six lists are enabled or disabled together.
        if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 16)) {
            // The list is enabled only when the system's home long-press action setting equals 16.
            // Any other stored value, or a missing key (read as 0), sends it to the warning
            // branch.
            if (Settings.System.getInt(getContext().getContentResolver(), "key_home_long_press_action", 0) == 16) {
                // The change listener runs before the preference saves its own value. Returning
                // true lets the ListPreference keep the new choice, and returning false after a
                // failed write leaves the old choice selected.
                remapHomeLong.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        try {
                            // Saves the chosen entry value as a string under a key that matches
                            // this preference's own key.
                            Settings.System.putString(getContext().getContentResolver(), "tweaks_custom_home_long_app", o.toString());
                            Log.d("ICEDEBUG", "tweaks_custom_home_long_app: " + o.toString());
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                // This branch only disables the list, without calling setSelectable(false), and
                // shows the warning text as its summary.
                remapHomeLong.setEnabled(false);
                remapHomeLong.setSummary(getResources().getString(R.string.custom_op6_remap_warning));
            }
        } else {
            // When the environment check fails, the list is disabled, made unselectable, and given
            // the notice summary.
            remapHomeLong.setEnabled(false);
            remapHomeLong.setSelectable(false);
            remapHomeLong.setSummary(getResources().getString(R.string.nosubscription));
        }

        // Double-tap home uses the same pattern, gated on the home double-tap action setting.
        ListPreference remapHomeDouble = findPreference("tweaks_custom_home_double_app");
        remapHomeDouble.setEntries(SplashActivity.entries);
        remapHomeDouble.setEntryValues(SplashActivity.entryValues);
        if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 16)) {
            if (Settings.System.getInt(getContext().getContentResolver(), "key_home_double_tap_action", 0) == 16) {
                remapHomeDouble.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        try {
                            Settings.System.putString(getContext().getContentResolver(), "tweaks_custom_home_double_app", o.toString());
                            Log.d("ICEDEBUG", "tweaks_custom_home_double_app: " + o.toString());
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                remapHomeDouble.setEnabled(false);
                remapHomeDouble.setSummary(getResources().getString(R.string.custom_op6_remap_warning));
            }
        } else {
            remapHomeDouble.setEnabled(false);
            remapHomeDouble.setSelectable(false);
            remapHomeDouble.setSummary(getResources().getString(R.string.nosubscription));
        }

        // Long-pressing recents uses the same pattern, gated on the app-switch long-press action
        // setting.
        ListPreference remapRecentLong = findPreference("tweaks_custom_recent_long_app");
        remapRecentLong.setEntries(SplashActivity.entries);
        remapRecentLong.setEntryValues(SplashActivity.entryValues);
        if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 16)) {
            if (Settings.System.getInt(getContext().getContentResolver(), "key_app_switch_long_press_action", 0) == 16) {
                remapRecentLong.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        try {
                            Settings.System.putString(getContext().getContentResolver(), "tweaks_custom_recent_long_app", o.toString());
                            Log.d("ICEDEBUG", "tweaks_custom_recent_long_app: " + o.toString());
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                remapRecentLong.setEnabled(false);
                remapRecentLong.setSummary(getResources().getString(R.string.custom_op6_remap_warning));
            }
        } else {
            remapRecentLong.setEnabled(false);
            remapRecentLong.setSelectable(false);
            remapRecentLong.setSummary(getResources().getString(R.string.nosubscription));
        }

        // Double-tapping recents uses the same pattern, gated on the app-switch double-tap action
        // setting.
        ListPreference remapRecentDouble = findPreference("tweaks_custom_recent_double_app");
        remapRecentDouble.setEntries(SplashActivity.entries);
        remapRecentDouble.setEntryValues(SplashActivity.entryValues);
        if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 16)) {
            if (Settings.System.getInt(getContext().getContentResolver(), "key_app_switch_double_tap_action", 0) == 16) {
                remapRecentDouble.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        try {
                            Settings.System.putString(getContext().getContentResolver(), "tweaks_custom_recent_double_app", o.toString());
                            Log.d("ICEDEBUG", "tweaks_custom_recent_double_app: " + o.toString());
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                remapRecentDouble.setEnabled(false);
                remapRecentDouble.setSummary(getResources().getString(R.string.custom_op6_remap_warning));
            }
        } else {
            remapRecentDouble.setEnabled(false);
            remapRecentDouble.setSelectable(false);
            remapRecentDouble.setSummary(getResources().getString(R.string.nosubscription));
        }

        // Long-pressing back uses the same pattern, gated on the back long-press action setting.
        ListPreference remapBackLong = findPreference("tweaks_custom_back_long_app");
        remapBackLong.setEntries(SplashActivity.entries);
        remapBackLong.setEntryValues(SplashActivity.entryValues);
        if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 16)) {
            if (Settings.System.getInt(getContext().getContentResolver(), "key_back_long_press_action", 0) == 16) {
                remapBackLong.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        try {
                            Settings.System.putString(getContext().getContentResolver(), "tweaks_custom_back_long_app", o.toString());
                            Log.d("ICEDEBUG", "tweaks_custom_back_long_app: " + o.toString());
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                remapBackLong.setEnabled(false);
                remapBackLong.setSummary(getResources().getString(R.string.custom_op6_remap_warning));
            }
        } else {
            remapBackLong.setEnabled(false);
            remapBackLong.setSelectable(false);
            remapBackLong.setSummary(getResources().getString(R.string.nosubscription));
        }

        // Double-tapping back uses the same pattern, gated on the back double-tap action setting.
        ListPreference remapBackDouble = findPreference("tweaks_custom_back_double_app");
        remapBackDouble.setEntries(SplashActivity.entries);
        remapBackDouble.setEntryValues(SplashActivity.entryValues);
        if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 16)) {
            if (Settings.System.getInt(getContext().getContentResolver(), "key_back_double_tap_action", 0) == 16) {
                remapBackDouble.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object o) {
                        try {
                            Settings.System.putString(getContext().getContentResolver(), "tweaks_custom_back_double_app", o.toString());
                            Log.d("ICEDEBUG", "tweaks_custom_back_double_app: " + o.toString());
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                remapBackDouble.setEnabled(false);
                remapBackDouble.setSummary(getResources().getString(R.string.custom_op6_remap_warning));
            }
        } else {
            remapBackDouble.setEnabled(false);
            remapBackDouble.setSelectable(false);
            remapBackDouble.setSummary(getResources().getString(R.string.nosubscription));
        }


        // Navigation-bar height entry opens the seek dialog. On OP6 it depends on the same
        // environment check as the custom-height switch; every other case wires it directly and
        // also sets the summary.
        if (isOP6) {
            if (MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 94, 80, 0)) {
                pref = findPreference("tweaks_navbar_height");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // SeekDialog builds a new dialog on each click, so the shared view
                            // fields always point at the latest dialog.
                            navBarHeightDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eNavBarHeight);
                            // show() must come before findViewById, because an AlertDialog creates
                            // its content views only when it is first shown. Before that the
                            // lookups would return null.
                            navBarHeightDialog.show();
                            navBarHeightSeek = navBarHeightDialog.findViewById(R.id.seekbar1);
                            navBarHeightValue = navBarHeightDialog.findViewById(R.id.seek1Value);
                            Button minus = navBarHeightDialog.findViewById(R.id.minus1);
                            Button plus = navBarHeightDialog.findViewById(R.id.add1);
                            Button apply = navBarHeightDialog.findViewById(R.id.apply);
                            // The bar runs from 0 to navBarHeightSeekMax, the plus button's upper
                            // limit.
                            navBarHeightSeek.setMax(navBarHeightSeekMax);
                            // The dialog starts from the stored height, or 130 when the key is
                            // missing. The bar's max is already set at this point, so a stored
                            // value above 200 is clamped by the seek bar.
                            navBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_navbar_height", 130);
                            navBarHeightSeek.setProgress(navBarHeightProgress);
                            navBarHeightValue.setText(getResources().getString(R.string.tweaks_navbar_height_title) + ": " + navBarHeightProgress);
                            // The listeners are attached after the initial setProgress, so opening
                            // the dialog does not run the seek listener for the starting value.
                            navBarHeightSeek.setOnSeekBarChangeListener(navBarHeightSeekListener);
                            plus.setOnClickListener(navBarHeightPlusListener);
                            minus.setOnClickListener(navBarHeightMinusListener);
                            apply.setOnClickListener(navBarHeightApplyListener);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            } else {
                // This removes the entry only on OP6 when the environment check fails. The
                // custom-height switch is still shown if its own check, which has the same
                // arguments, passed.
                getPreferenceScreen().removePreference(findPreference("tweaks_navbar_height"));
            }
        } else {
            // The non-OP6 branch, including the case with no device flag, always wires the dialog
            // and then computes the summary below.
            pref = findPreference("tweaks_navbar_height");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        navBarHeightDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eNavBarHeight);
                        navBarHeightDialog.show();
                        navBarHeightSeek = navBarHeightDialog.findViewById(R.id.seekbar1);
                        navBarHeightValue = navBarHeightDialog.findViewById(R.id.seek1Value);
                        Button minus = navBarHeightDialog.findViewById(R.id.minus1);
                        Button plus = navBarHeightDialog.findViewById(R.id.add1);
                        Button apply = navBarHeightDialog.findViewById(R.id.apply);
                        navBarHeightSeek.setMax(navBarHeightSeekMax);
                        navBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_navbar_height", 130);
                        navBarHeightSeek.setProgress(navBarHeightProgress);
                        navBarHeightValue.setText(getResources().getString(R.string.tweaks_navbar_height_title) + ": " + navBarHeightProgress);
                        navBarHeightSeek.setOnSeekBarChangeListener(navBarHeightSeekListener);
                        plus.setOnClickListener(navBarHeightPlusListener);
                        minus.setOnClickListener(navBarHeightMinusListener);
                        apply.setOnClickListener(navBarHeightApplyListener);
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                    return true;
                }
            });
            // The summary reads the stored height with a default of 0, unlike the dialog's default
            // of 130, so an unset height shows 0 here even though the dialog opens at 130.
            navBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_navbar_height", 0);
            // The summary joins the title, the current-value string, the number and a closing
            // parenthesis. For example, a stored 142 gives the title, the current-value text, then
            // "142)".
            pref.setSummary(getString(R.string.tweaks_navbar_height_title) + " "
                    + getString(R.string.preference_summary_current_value) + " "
                    + navBarHeightProgress + ")");
        }


        // The OP8 removal runs after the wiring above, so on OP8 both navigation-bar entries are
        // first set up in their non-OP6 branches and then dropped from the screen. Because this is
        // the last step, no earlier block ever looks them up after removal.
        if (isOP8) {
            getPreferenceScreen().removePreference(findPreference("tweaks_custom_navbar_height"));
            getPreferenceScreen().removePreference(findPreference("tweaks_navbar_height"));
        }
    }
}
