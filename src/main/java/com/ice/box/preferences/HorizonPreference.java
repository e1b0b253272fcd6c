/*
 * Builds a settings screen of Horizon and always-on display switches, a repeat-mode list and two
 * slider dialogs, and mirrors each of them to an integer key in Settings.System. populateFragment
 * inflates the XML screen and reads the device flags from default SharedPreferences. It then
 * removes the rows that the flags or MainActivity.isEnvironmentHigherThanOrEqual rule out, and for
 * each remaining row it loads the current system value and attaches a listener that writes changes
 * back. The two slider dialogs share state through instance fields: the dialog, its SeekBar, its
 * value label and a progress counter, which the slider, plus, minus and apply listeners all read
 * and update. The app-colour switch and both apply buttons change what other rows show, so after
 * writing they call populateFragment(true), which clears and rebuilds the whole screen so that
 * summaries and enabled states are worked out again.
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
import com.ice.box.helpers.SeekDialog;
import com.ice.box.helpers.TweaksHelper;

/**
 * Keeps no saved state of its own: each row that populateFragment wires shows the Settings.System
 * value read when the screen was last built. Reopening or rebuilding the screen reads the system
 * keys again instead of trusting the SharedPreferences values that the preference widgets persist
 * for themselves.
 */
public class HorizonPreference extends PreferenceFragmentCompat {

    /**
     * Scratch reference reused for whichever row is being wired. It is reassigned right before
     * each use, so its value between blocks means nothing.
     */
    private      Preference     pref;
    /**
     * The device flags are static, so every instance of this fragment sees the values loaded by
     * the most recent populateFragment call. They are read again from default SharedPreferences on
     * each rebuild, not cached across rebuilds.
     */
    public       static boolean isOP7;
    public       static boolean isOP6;
    /**
     * When true, the timeout row gets no dialog listener, and the three always-on rows end up
     * disabled with the no-subscription summary.
     */
    private      boolean        isFreeVersion;
    private      SeekDialog     seekDialog;
    private      TweaksHelper   tweaksHelper;
    /**
     * Slider value shared by the edge-repeat seek, plus, minus and apply listeners. Apply writes
     * it to the system key as it stands, so whatever these listeners leave here is what gets
     * stored.
     */
    private      int            edgeRepeatProgress;
    private      SeekBar        edgeRepeatSeek;
    /**
     * Replaced each time the repeat-count row is clicked. The seek, plus, minus and apply
     * listeners reach the current dialog's views only through this field and the two around it, so
     * they act on the dialog opened most recently.
     */
    private      AlertDialog    edgeRepeatDialog;
    private      TextView       edgeRepeatValue;
    /**
     * Timeout in whole seconds. The system key stores milliseconds, so the value is divided by
     * 1000 when loaded and multiplied by 1000 when applied.
     */
    private      int            alwaysOnHorizonTimeoutProgress;
    private      SeekBar        alwaysOnHorizonTimeoutSeek;
    private      AlertDialog    alwaysOnHorizonTimeoutDialog;
    private      TextView       alwaysOnHorizonTimeoutValue;
    /**
     * Repeat-mode list. Unlike the switches it syncs through a change listener, which receives the
     * new value before the list accepts it.
     */
    private      ListPreference mHorizonRepeatMode;
    /**
     * Scratch result of the last Settings.System read, used only by the row being wired at that
     * moment.
     */
    private      boolean        checked;
    private      SwitchPreference checkPref;
    /**
     * Set together with isOP6 and isOP7 on each rebuild. Most device-specific blocks test it after
     * those two flags, so it only decides a branch when they are false.
     */
    public static boolean isOP8;




    /**
     * The fragment framework calls this to build the screen. rootKey is not used: the whole XML is
     * always inflated, and false tells populateFragment that the screen is still empty, so nothing
     * needs clearing.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        populateFragment(false);
    }

    /**
     * Order of a rebuild: inflate, read the flags, then for each row either remove it or sync it
     * and attach a listener. The free-version and app-colour passes come after all per-row wiring
     * because they adjust rows that may or may not still exist. The isOP8 pass runs last and
     * strips rows that the earlier blocks left in place.
     */
    private void populateFragment(Boolean reset) {

        if (!reset) {
            // First build: the screen is empty, so the XML can be inflated straight into it.
            addPreferencesFromResource(R.xml.horizon_preferences);
        } else {
            try {
                // addPreferencesFromResource inflates into the existing screen, so without
                // clearing it first every row would appear twice after a rebuild.
                getPreferenceScreen().removeAll();
            } catch (Exception e) {
                // A failure to clear is only logged, and inflation still goes ahead.
                Log.d(getClass().getName(), "Failed");
            }
            addPreferencesFromResource(R.xml.horizon_preferences);
        }

        // New helpers are made on every rebuild, and the slider dialogs opened later come from
        // this seekDialog instance.
        tweaksHelper = new TweaksHelper(getContext());
        seekDialog = new SeekDialog(getContext());
        SharedPreferences secretPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Each flag defaults to false when its key is missing. With all three false, none of the
        // flag-guarded branches run, so the rows they handle keep their XML form with no listener.
        // The unconditional rows and the environment checks not tied to a flag still apply.
        isOP7 = secretPrefs.getBoolean("isOP7", false);
        isOP6 = secretPrefs.getBoolean("isOP6", false);
        isFreeVersion = secretPrefs.getBoolean("isFreeVersion", false);
        isOP8 = secretPrefs.getBoolean("isOP8", false);

        // In this chain isOP6 is tested before isOP7, so if both flags were set only the isOP6
        // branch would run.
        if (isOP6) {
            Preference edgeNotifUnread = findPreference("tweaks_edge_notif_unread");
            getPreferenceScreen().removePreference(edgeNotifUnread);
        } else if (isOP7) {
            // On isOP7 the unread switch uses the same environment arguments, 13, 30, 0, as the
            // repeat-count row further down, so the two rows appear or disappear together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 13, 30, 0)) {
                Preference edgeNotifUnread = findPreference("tweaks_edge_notif_unread");
                getPreferenceScreen().removePreference(edgeNotifUnread);
            } else {
                // pref and checkPref point to the same row. pref takes the click listener, and
                // checkPref is typed as SwitchPreference so that setChecked can be called on it.
                pref = findPreference("tweaks_edge_notif_unread");
                checkPref = findPreference("tweaks_edge_notif_unread");
                // Reads the system key, not the switch's own stored value, so the switch opens
                // showing what Settings.System holds. A missing or non-numeric value counts as 0,
                // which means off.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_unread", 0) == 1;
                checkPref.setChecked(checked);

                // By the time this click listener runs, the switch has already flipped, so
                // isChecked gives the new state: turning it on writes 1 and turning it off writes
                // 0.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_edge_notif_unread", newValue);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            // A failed write shows the write-settings toast and returns false. The
                            // listener returns true only after a successful write.
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        if (isOP6) {
            // On isOP6 the thin-clock switch is kept only when the environment check with 104,
            // 104, 0 passes. Its divider row is removed together with it so that no stray
            // separator is left.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 104, 104, 0)) {
                Preference thinAodClock = findPreference("tweaks_thin_aod_clock");
                getPreferenceScreen().removePreference(thinAodClock);
                Preference thinAodClockDivider = findPreference("tweaks_thin_aod_clock_divider");
                getPreferenceScreen().removePreference(thinAodClockDivider);
            } else {
                pref = findPreference("tweaks_thin_aod_clock");
                checkPref = findPreference("tweaks_thin_aod_clock");
                // Missing key reads as 0, so the thin clock switch starts off until something
                // writes 1.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_thin_aod_clock", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_thin_aod_clock", newValue);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if (isOP7) {
            // isOP7 checks the same clock switch with its own arguments, 1, 10, 0. When the check
            // passes, the wiring is the same as in the isOP6 branch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                Preference thinAodClock = findPreference("tweaks_thin_aod_clock");
                getPreferenceScreen().removePreference(thinAodClock);
                Preference thinAodClockDivider = findPreference("tweaks_thin_aod_clock_divider");
                getPreferenceScreen().removePreference(thinAodClockDivider);
            } else {
                pref = findPreference("tweaks_thin_aod_clock");
                checkPref = findPreference("tweaks_thin_aod_clock");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_thin_aod_clock", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_thin_aod_clock", newValue);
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

        // Wired on every device: nothing in populateFragment removes this row, and its state also
        // decides the enabled state of three colour rows near the end.
        pref = findPreference("tweaks_edge_notif_use_app_color");
        checkPref = findPreference("tweaks_edge_notif_use_app_color");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_use_app_color", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_edge_notif_use_app_color", newValue);
                    // The rebuild reads this key again near the end of populateFragment. For
                    // example, turning the switch on writes 1, the rebuild sees useAppColor as
                    // true and disables the system-accent, left and right edge colour rows.
                    // Turning it off writes 0, and the freshly inflated rows are left alone.
                    populateFragment(true);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // From here on, five unconditional AOD switches follow the same read, sync and write
        // pattern, each tied to its own key.
        pref = findPreference("tweaks_aod_fingerprint");
        checkPref = findPreference("tweaks_aod_fingerprint");
        // Unlike the earlier switches, this key defaults to 1, so the switch shows on when the
        // system has no value. The app-name, icon, title and small-text switches below use the
        // same default of 1.
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_fingerprint", 1) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_fingerprint", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        pref = findPreference("tweaks_aod_appname");
        checkPref = findPreference("tweaks_aod_appname");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_appname", 1) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_appname", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        pref = findPreference("tweaks_aod_icon");
        checkPref = findPreference("tweaks_aod_icon");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_icon", 1) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_icon", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        pref = findPreference("tweaks_aod_title");
        checkPref = findPreference("tweaks_aod_title");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_title", 1) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_title", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        pref = findPreference("tweaks_aod_small_text");
        checkPref = findPreference("tweaks_aod_small_text");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_small_text", 1) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_small_text", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // The colour-unlock and system-accent switches that follow default to 0 again, so each one
        // shows off until its key is written.
        pref = findPreference("tweaks_unlock_aod_colors");
        checkPref = findPreference("tweaks_unlock_aod_colors");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_aod_colors", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_aod_colors", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        pref = findPreference("tweaks_unlock_aod_accent_colors");
        checkPref = findPreference("tweaks_unlock_aod_accent_colors");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_aod_accent_colors", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_aod_accent_colors", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        pref = findPreference("tweaks_aod_accent_text_color_system_accent");
        checkPref = findPreference("tweaks_aod_accent_text_color_system_accent");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_accent_text_color_system_accent", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_accent_text_color_system_accent", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Last unconditional switch. Its key defaults to 0 like the three before it.
        pref = findPreference("tweaks_aod_text_color_system_accent");
        checkPref = findPreference("tweaks_aod_text_color_system_accent");
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_aod_text_color_system_accent", 0) == 1;
        checkPref.setChecked(checked);


        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_aod_text_color_system_accent", newValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Edge-colour rows. isOP7 and isOP8 keep them only when their environment check passes,
        // while isOP6 always loses all four. When they stay, only the unlock and system-accent
        // switches get listeners here; the left and right colour rows get none in
        // populateFragment.
        if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 12, 22, 0)) {
                SwitchPreference unlockEdgeColors = findPreference("tweaks_unlock_edge_notif_colors");
                // All four edge-colour rows are removed as one group, so none of them can be left
                // without the others.
                getPreferenceScreen().removePreference(unlockEdgeColors);
                Preference leftEdgeNotifColor = findPreference("tweaks_left_edge_notif_color");
                getPreferenceScreen().removePreference(leftEdgeNotifColor);
                Preference rightEdgeNotifColor = findPreference("tweaks_right_edge_notif_color");
                getPreferenceScreen().removePreference(rightEdgeNotifColor);
                Preference systemAccentColor = findPreference("tweaks_edge_notif_color_system_accent");
                getPreferenceScreen().removePreference(systemAccentColor);
            } else {
                pref = findPreference("tweaks_unlock_edge_notif_colors");
                checkPref = findPreference("tweaks_unlock_edge_notif_colors");
                // Missing key reads as 0, so the unlock switch starts off.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_edge_notif_colors", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_edge_notif_colors", newValue);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });

                pref = findPreference("tweaks_edge_notif_color_system_accent");
                checkPref = findPreference("tweaks_edge_notif_color_system_accent");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_color_system_accent", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_edge_notif_color_system_accent", newValue);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8){
            // The isOP8 arguments 43, 20, 0 also gate the repeat-mode list, the repeat-count row
            // and both continuous-Horizon switches. On isOP8 all of these appear or disappear
            // together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0)) {
                SwitchPreference unlockEdgeColors = findPreference("tweaks_unlock_edge_notif_colors");
                getPreferenceScreen().removePreference(unlockEdgeColors);
                Preference leftEdgeNotifColor = findPreference("tweaks_left_edge_notif_color");
                getPreferenceScreen().removePreference(leftEdgeNotifColor);
                Preference rightEdgeNotifColor = findPreference("tweaks_right_edge_notif_color");
                getPreferenceScreen().removePreference(rightEdgeNotifColor);
                Preference systemAccentColor = findPreference("tweaks_edge_notif_color_system_accent");
                getPreferenceScreen().removePreference(systemAccentColor);
            } else {
                pref = findPreference("tweaks_unlock_edge_notif_colors");
                checkPref = findPreference("tweaks_unlock_edge_notif_colors");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_edge_notif_colors", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_edge_notif_colors", newValue);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });

                pref = findPreference("tweaks_edge_notif_color_system_accent");
                checkPref = findPreference("tweaks_edge_notif_color_system_accent");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_color_system_accent", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_edge_notif_color_system_accent", newValue);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP6) {
            // isOP6 has no environment check here and always loses the four edge-colour rows.
            SwitchPreference unlockEdgeColors = findPreference("tweaks_unlock_edge_notif_colors");
            getPreferenceScreen().removePreference(unlockEdgeColors);
            Preference leftEdgeNotifColor = findPreference("tweaks_left_edge_notif_color");
            getPreferenceScreen().removePreference(leftEdgeNotifColor);
            Preference rightEdgeNotifColor = findPreference("tweaks_right_edge_notif_color");
            getPreferenceScreen().removePreference(rightEdgeNotifColor);
            Preference systemAccentColor = findPreference("tweaks_edge_notif_color_system_accent");
            getPreferenceScreen().removePreference(systemAccentColor);
        }

        // The always-on category and its switch are removed outright on isOP6. On isOP7 they stay
        // only when the check with 26, 101, 0 passes, and the info switch and the timeout row
        // below use those same arguments.
        if (isOP6){
            Preference alwaysOnCategory = findPreference("preference_category_horizon_always_on");
            getPreferenceScreen().removePreference(alwaysOnCategory);
            Preference alwaysOnNotifications = findPreference("tweaks_always_on_notifications");
            getPreferenceScreen().removePreference(alwaysOnNotifications);
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 26, 101, 0)) {
                Preference alwaysOnCategory = findPreference("preference_category_horizon_always_on");
                getPreferenceScreen().removePreference(alwaysOnCategory);
                Preference alwaysOnNotifications = findPreference("tweaks_always_on_notifications");
                getPreferenceScreen().removePreference(alwaysOnNotifications);
            } else {
                pref = findPreference("tweaks_always_on_notifications");
                checkPref = findPreference("tweaks_always_on_notifications");
                // Missing key reads as 0, so always-on notifications start off.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_always_on_notifications", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_always_on_notifications", newValue);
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

        // The info switch follows the same device rules as the always-on switch above, so the two
        // are kept or dropped as a pair on isOP6 and isOP7.
        if (isOP6){
            Preference alwaysOnNotificationsInfo = findPreference("tweaks_always_on_notifications_info");
            getPreferenceScreen().removePreference(alwaysOnNotificationsInfo);
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 26, 101, 0)) {
                Preference alwaysOnNotificationsInfo = findPreference("tweaks_always_on_notifications_info");
                getPreferenceScreen().removePreference(alwaysOnNotificationsInfo);
            } else {
                pref = findPreference("tweaks_always_on_notifications_info");
                checkPref = findPreference("tweaks_always_on_notifications_info");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_always_on_notifications_info", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_always_on_notifications_info", newValue);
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

        // The ambient-weather switch is removed on isOP6, and on the other two devices it depends
        // on an environment check.
        if (isOP6){
            Preference ambientWeather = findPreference("tweaks_ambient_weather");
            getPreferenceScreen().removePreference(ambientWeather);
        } else if (isOP7) {
            // isOP7 keeps the weather switch only when the check with 29, 111, 0 passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 29, 111, 0)) {
                Preference ambientWeather = findPreference("tweaks_ambient_weather");
                getPreferenceScreen().removePreference(ambientWeather);
            } else {
                pref = findPreference("tweaks_ambient_weather");
                checkPref = findPreference("tweaks_ambient_weather");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_ambient_weather", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_ambient_weather", newValue);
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
            // On isOP8 a failed check also removes the ambient category row along with the weather
            // switch. The isOP8 pass at the end removes a different ambient category key.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 44, 30, 0)) {
                Preference ambientWeather = findPreference("tweaks_ambient_weather");
                getPreferenceScreen().removePreference(ambientWeather);
                Preference ambientPreferenceCategory = findPreference("ambient_preference_title");
                getPreferenceScreen().removePreference(ambientPreferenceCategory);
            } else {
                pref = findPreference("tweaks_ambient_weather");
                checkPref = findPreference("tweaks_ambient_weather");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_ambient_weather", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_ambient_weather", newValue);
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

        // The repeat-mode list is synced and given its listener on every device, before the device
        // checks below decide whether it stays on screen.
        mHorizonRepeatMode = findPreference("tweaks_horizon_repeat_mode");
        // getString returns null when the key has never been written, and the next line treats
        // that case as empty.
        String repeatMode = Settings.System.getString(getContext().getContentResolver(), "tweaks_horizon_repeat_mode");


        // An empty or missing value selects the first entry, and "0" and "1" select entries 0 and
        // 1. Any other stored string matches no case and leaves the list at the value it already
        // held.
        if (TweaksHelper.isEmptyString(repeatMode))
            mHorizonRepeatMode.setValueIndex(0);
        else {
            switch (repeatMode) {
                case "0":
                    mHorizonRepeatMode.setValueIndex(0);
                    break;
                case "1":
                    mHorizonRepeatMode.setValueIndex(1);
                    break;
            }
        }

        // Returning true lets the list accept and persist the new choice. Returning false after a
        // failed write keeps the old selection on screen.
        mHorizonRepeatMode.setOnPreferenceChangeListener(new ListPreference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Searches the entry values for the chosen one. If none matches, index stays 0 and
                // the first entry value is written. For example, choosing the entry whose value is
                // "1" gives index 1 and writes the integer 1.
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int index = 0;
                for (int i = 0; i < entries.length; i++) {
                    CharSequence entry = entries[i];
                    if (entry.equals(newValue)) {
                        index = i;
                        break;
                    }
                }
                // The string entry is turned into an int for putInt. Settings.System keeps values
                // as strings, so this integer reads back as "1" through the getString call above.
                int value = Integer.parseInt("" + entries[index]);
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_horizon_repeat_mode", value);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Removal comes after the list was synced and given a listener, and a removed row never
        // shows either of them.
        if (isOP6) {
            Preference horizonRepeatMode = findPreference("tweaks_horizon_repeat_mode");
            getPreferenceScreen().removePreference(horizonRepeatMode);
        }else if (isOP7){
            // isOP7 keeps the repeat-mode list only when the check with 24, 83, 0 passes. isOP6
            // always loses it.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 24, 83, 0)) {
                Preference horizonRepeatMode = findPreference("tweaks_horizon_repeat_mode");
                getPreferenceScreen().removePreference(horizonRepeatMode);
            }
        } else if (isOP8){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0)) {
                Preference horizonRepeatMode = findPreference("tweaks_horizon_repeat_mode");
                getPreferenceScreen().removePreference(horizonRepeatMode);
            }
        }

        // The repeat-count row opens a slider dialog instead of holding a switch value, so it has
        // no setChecked sync.
        if (isOP6){
            Preference edgeNotifRepeatCount = findPreference("tweaks_edge_notif_repeat_count");
            getPreferenceScreen().removePreference(edgeNotifRepeatCount);
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 13, 30, 0)) {
                Preference edgeNotifRepeatCount = findPreference("tweaks_edge_notif_repeat_count");
                getPreferenceScreen().removePreference(edgeNotifRepeatCount);
            } else {
                pref = findPreference("tweaks_edge_notif_repeat_count");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // A fresh dialog is built for each click, and the shared fields below
                            // are pointed at its views.
                            edgeRepeatDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eEdgeRepeaat);

                            // show must come first, because the AlertDialog's content views only
                            // exist once the dialog has been created, and findViewById returns
                            // null before that.
                            edgeRepeatDialog.show();

                            edgeRepeatSeek = edgeRepeatDialog.findViewById(R.id.seekbar1);
                            edgeRepeatValue = edgeRepeatDialog.findViewById(R.id.seek1Value);
                            Button minus = edgeRepeatDialog.findViewById(R.id.minus1);
                            Button add = edgeRepeatDialog.findViewById(R.id.add1);
                            Button apply = edgeRepeatDialog.findViewById(R.id.apply);

                            // The limits are set before setProgress, so the stored value is
                            // clamped against the 0 to 10 range instead of the SeekBar's default
                            // range.
                            edgeRepeatSeek.setMin(edgeRepeatSeekMin);
                            edgeRepeatSeek.setMax(edgeRepeatSeekMax);

                            // Loaded again on every click, so the dialog starts from the stored
                            // count rather than from an earlier dialog's unapplied moves.
                            edgeRepeatProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_repeat_count", 0);
                            edgeRepeatSeek.setProgress(edgeRepeatProgress);
                            edgeRepeatValue.setText(getResources().getString(R.string.tweaks_edge_notif_repeat_count_summary) + ": " + edgeRepeatProgress);

                            // The seek listener is attached after setProgress, so loading the
                            // stored value does not trigger it, which is why the label is filled
                            // in by hand two lines above.
                            edgeRepeatSeek.setOnSeekBarChangeListener(edgeRepeatSeekListener);

                            add.setOnClickListener(edgeRepeatPlusListener);
                            minus.setOnClickListener(edgeRepeatMinusListener);
                            apply.setOnClickListener(edgeRepeatApplyListener);

                            // Any exception while building the dialog is reported with the
                            // write-settings toast, and the click then returns false.
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        }
                        return false;
                    }
                });

                // The summary is built once, when the row is wired. It changes only when apply
                // rebuilds the screen. For example, a stored count of 3 makes the summary end in "
                // 3)".
                edgeRepeatProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_repeat_count", 0);
                pref.setSummary(getString(R.string.tweaks_edge_notif_repeat_count_summary2) + " " + getString(R.string.preference_summary_current_value) + " " + edgeRepeatProgress + ")");
            }
        } else if (isOP8){
            // The isOP8 branch repeats the isOP7 dialog wiring and uses the same shared fields and
            // listeners.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0)) {
                Preference edgeNotifRepeatCount = findPreference("tweaks_edge_notif_repeat_count");
                getPreferenceScreen().removePreference(edgeNotifRepeatCount);
            } else {
                pref = findPreference("tweaks_edge_notif_repeat_count");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            edgeRepeatDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eEdgeRepeaat);

                            edgeRepeatDialog.show();

                            edgeRepeatSeek = edgeRepeatDialog.findViewById(R.id.seekbar1);
                            edgeRepeatValue = edgeRepeatDialog.findViewById(R.id.seek1Value);
                            Button minus = edgeRepeatDialog.findViewById(R.id.minus1);
                            Button add = edgeRepeatDialog.findViewById(R.id.add1);
                            Button apply = edgeRepeatDialog.findViewById(R.id.apply);

                            edgeRepeatSeek.setMin(edgeRepeatSeekMin);
                            edgeRepeatSeek.setMax(edgeRepeatSeekMax);

                            edgeRepeatProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_repeat_count", 0);
                            edgeRepeatSeek.setProgress(edgeRepeatProgress);
                            edgeRepeatValue.setText(getResources().getString(R.string.tweaks_edge_notif_repeat_count_summary) + ": " + edgeRepeatProgress);

                            edgeRepeatSeek.setOnSeekBarChangeListener(edgeRepeatSeekListener);

                            add.setOnClickListener(edgeRepeatPlusListener);
                            minus.setOnClickListener(edgeRepeatMinusListener);
                            apply.setOnClickListener(edgeRepeatApplyListener);

                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        }
                        return false;
                    }
                });

                edgeRepeatProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_repeat_count", 0);
                pref.setSummary(getString(R.string.tweaks_edge_notif_repeat_count_summary2) + " " + getString(R.string.preference_summary_current_value) + " " + edgeRepeatProgress + ")");
            }
        }

        // The timeout row follows the always-on rows: it is removed on isOP6, and on isOP7 it is
        // gated by the same 26, 101, 0 check.
        if (isOP6){
            Preference horizonTimeout = findPreference("tweaks_always_on_notifications_timeout");
            getPreferenceScreen().removePreference(horizonTimeout);
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 26, 101, 0)) {
                Preference horizonTimeout = findPreference("tweaks_always_on_notifications_timeout");
                getPreferenceScreen().removePreference(horizonTimeout);
            } else {
                // In the free version this row gets no click listener and no value summary, and
                // the free-version pass below disables it.
                if (!isFreeVersion) {
                    pref = findPreference("tweaks_always_on_notifications_timeout");
                    pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            try {
                                alwaysOnHorizonTimeoutDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eHorizonTimeout);

                                alwaysOnHorizonTimeoutDialog.show();

                                alwaysOnHorizonTimeoutSeek = alwaysOnHorizonTimeoutDialog.findViewById(R.id.seekbar1);
                                alwaysOnHorizonTimeoutValue = alwaysOnHorizonTimeoutDialog.findViewById(R.id.seek1Value);
                                Button minus = alwaysOnHorizonTimeoutDialog.findViewById(R.id.minus1);
                                Button add = alwaysOnHorizonTimeoutDialog.findViewById(R.id.add1);
                                Button apply = alwaysOnHorizonTimeoutDialog.findViewById(R.id.apply);

                                // The limits are set first. The default SeekBar maximum is 100, so
                                // a stored 120 seconds would otherwise be clamped to 100 before
                                // setMax raised the limit to 300.
                                alwaysOnHorizonTimeoutSeek.setMin(alwaysOnHorizonTimeoutSeekMin);
                                alwaysOnHorizonTimeoutSeek.setMax(alwaysOnHorizonTimeoutSeekMax);

                                // The key holds milliseconds and defaults to 5000, so a missing
                                // key shows 5. Integer division drops the remainder, so 7500 shows
                                // 7.
                                alwaysOnHorizonTimeoutProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_always_on_notifications_timeout", 5000)/1000;
                                alwaysOnHorizonTimeoutSeek.setProgress(alwaysOnHorizonTimeoutProgress);
                                alwaysOnHorizonTimeoutValue.setText(getResources().getString(R.string.tweaks_always_on_notifications_timeout_summary2) + ": " + alwaysOnHorizonTimeoutProgress);

                                // As with the repeat-count dialog, the listener is attached only
                                // after the initial value has been loaded, so that loading does
                                // not trigger it.
                                alwaysOnHorizonTimeoutSeek.setOnSeekBarChangeListener(alwaysOnHorizonTimeoutSeekListener);

                                add.setOnClickListener(alwaysOnHorizonTimeoutPlusListener);
                                minus.setOnClickListener(alwaysOnHorizonTimeoutMinusListener);
                                apply.setOnClickListener(alwaysOnHorizonTimeoutApplyListener);

                                return true;
                            } catch (Exception e) {
                                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            }
                            return false;
                        }
                    });

                    // Summary in seconds, built at wiring time. For example, the default 5000 ms
                    // appears as 5.
                    alwaysOnHorizonTimeoutProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_always_on_notifications_timeout", 5000)/1000;
                    pref.setSummary(getString(R.string.tweaks_always_on_notifications_timeout_summary) + " " + getString(R.string.preference_summary_current_value) + " " + alwaysOnHorizonTimeoutProgress + ")");
                }
            }
        }

        // Each lookup is null-checked because any of the three rows may already be gone: isOP6 and
        // failed isOP7 checks remove them above. On isOP8 they are removed later, so here they are
        // only disabled.
        if (isFreeVersion) {
            pref = findPreference("tweaks_always_on_notifications_timeout");
            if (pref != null) {
                pref.setSummary(getResources().getString(R.string.nosubscription));
                pref.setEnabled(false);
            }
            pref = findPreference("tweaks_always_on_notifications");
            if (pref != null) {
                pref.setSummary(getResources().getString(R.string.nosubscription));
                pref.setEnabled(false);
            }
            pref = findPreference("tweaks_always_on_notifications_info");
            if (pref != null) {
                pref.setSummary(getResources().getString(R.string.nosubscription));
                pref.setEnabled(false);
            }
        }

        // This check does not depend on any device flag, so it decides on every device whether the
        // continuous-Horizon switch stays.
        if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0)) {
            Preference continuousHorizon = findPreference("tweaks_continuous_horizon");
            getPreferenceScreen().removePreference(continuousHorizon);
        } else {
            pref = findPreference("tweaks_continuous_horizon");
            checkPref = findPreference("tweaks_continuous_horizon");
            // Missing key reads as 0, so continuous Horizon starts off.
            checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_continuous_horizon", 0) == 1;
            checkPref.setChecked(checked);

            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                    try {
                        Settings.System.putInt(getContext().getContentResolver(), "tweaks_continuous_horizon", newValue);
                        Log.d(getClass().getName(), "Successful!");
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }
            });
        }

        // On isOP7 the "onePlus8" check above has already removed the switch, so it is only
        // removed here while it is still on the screen.
        if (isOP7 && findPreference("tweaks_continuous_horizon") != null) {
            Preference continuousHorizon = findPreference("tweaks_continuous_horizon");
            getPreferenceScreen().removePreference(continuousHorizon);
        }

        // The vibrate switch uses the same flag-independent check as continuous Horizon, so the
        // two are kept or dropped together.
        if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0)) {
            Preference continuousHorizonVibrate = findPreference("tweaks_continuous_horizon_vibrate");
            getPreferenceScreen().removePreference(continuousHorizonVibrate);
        } else {
            pref = findPreference("tweaks_continuous_horizon_vibrate");
            checkPref = findPreference("tweaks_continuous_horizon_vibrate");
            checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_continuous_horizon_vibrate", 0) == 1;
            checkPref.setChecked(checked);

            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    int newValue = ((SwitchPreference) preference).isChecked() ? 1 : 0;
                    try {
                        Settings.System.putInt(getContext().getContentResolver(), "tweaks_continuous_horizon_vibrate", newValue);
                        Log.d(getClass().getName(), "Successful!");
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }
            });
        }

        // The same guard as for the continuous switch: the vibrate switch is looked up first, so
        // removePreference only receives a row still on the screen.
        if (isOP7 && findPreference("tweaks_continuous_horizon_vibrate") != null) {
            Preference continuousHorizonVibrate = findPreference("tweaks_continuous_horizon_vibrate");
            getPreferenceScreen().removePreference(continuousHorizonVibrate);
        }

        // Read after all wiring, so when the app-colour switch triggered this rebuild, the value
        // it just wrote is the one seen here.
        boolean useAppColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_edge_notif_use_app_color", 0) == 1;

        // These may have been removed above on devices without edge colour support
        pref = findPreference("tweaks_edge_notif_color_system_accent");
        // This only disables rows. A rebuild inflates them again from XML, so turning the
        // app-colour switch off lets them return to their XML state. The null checks cover devices
        // whose edge-colour rows were removed above.
        if (useAppColor && pref != null) pref.setEnabled(false);
        pref = findPreference("tweaks_left_edge_notif_color");
        if (useAppColor && pref != null) pref.setEnabled(false);
        pref = findPreference("tweaks_right_edge_notif_color");
        if (useAppColor && pref != null) pref.setEnabled(false);

        // Runs last. Each key here goes straight from findPreference to removePreference, so it
        // has to still be on the screen at this point. Some of these rows, such as the AOD
        // switches, were synced and given listeners earlier and are then dropped here on isOP8.
        if (isOP8) {
            Preference alwaysOnNotificationsInfo = findPreference("tweaks_always_on_notifications_info");
            getPreferenceScreen().removePreference(alwaysOnNotificationsInfo);
            Preference alwaysOnNotifications = findPreference("tweaks_always_on_notifications");
            getPreferenceScreen().removePreference(alwaysOnNotifications);
            Preference horizonTimeout = findPreference("tweaks_always_on_notifications_timeout");
            getPreferenceScreen().removePreference(horizonTimeout);
            Preference aodIcon = findPreference("tweaks_aod_icon");
            getPreferenceScreen().removePreference(aodIcon);
            Preference aodApp = findPreference("tweaks_aod_appname");
            getPreferenceScreen().removePreference(aodApp);
            Preference aodFp = findPreference("tweaks_aod_fingerprint");
            getPreferenceScreen().removePreference(aodFp);
            Preference aodSt = findPreference("tweaks_aod_small_text");
            getPreferenceScreen().removePreference(aodSt);
            Preference aodTitle = findPreference("tweaks_aod_title");
            getPreferenceScreen().removePreference(aodTitle);
            Preference edgeNotifUnread = findPreference("tweaks_edge_notif_unread");
            getPreferenceScreen().removePreference(edgeNotifUnread);
            Preference unlockAccCol = findPreference("tweaks_unlock_aod_accent_colors");
            getPreferenceScreen().removePreference(unlockAccCol);
            Preference unlockCol = findPreference("tweaks_unlock_aod_colors");
            getPreferenceScreen().removePreference(unlockCol);
            Preference aodTextSys = findPreference("tweaks_aod_text_color_system_accent");
            getPreferenceScreen().removePreference(aodTextSys);
            Preference aodTextCol = findPreference("tweaks_aod_text_color");
            getPreferenceScreen().removePreference(aodTextCol);
            Preference aodAccTextSys = findPreference("tweaks_aod_accent_text_color_system_accent");
            getPreferenceScreen().removePreference(aodAccTextSys);
            Preference aodAccTextCol = findPreference("tweaks_aod_accent_text_color");
            getPreferenceScreen().removePreference(aodAccTextCol);
            Preference thinAodClock = findPreference("tweaks_thin_aod_clock");
            getPreferenceScreen().removePreference(thinAodClock);
            Preference alwaysOnCategory = findPreference("preference_category_horizon_always_on");
            getPreferenceScreen().removePreference(alwaysOnCategory);
            Preference aodClock = findPreference("aod_clock");
            getPreferenceScreen().removePreference(aodClock);
            Preference aodAccClock = findPreference("aod_clock_accent");
            getPreferenceScreen().removePreference(aodAccClock);
            // isOP8 also drops this ambient category. Earlier blocks never touch this key, so it
            // is still present here.
            Preference ambientPreferenceCategory = findPreference("ambient_new_notif_preference_title");
            getPreferenceScreen().removePreference(ambientPreferenceCategory);
        }
    }

    /**
     * Copies every slider move into the label and the shared progress field, and that field is
     * what apply later writes. It also fires when plus and minus call setProgress and change the
     * value.
     */
    private final SeekBar.OnSeekBarChangeListener edgeRepeatSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            edgeRepeatValue.setText(getResources().getString(R.string.tweaks_edge_notif_repeat_count_summary) + ": " + progress);
            edgeRepeatProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // SeekBar Min and Max values
    final private int edgeRepeatSeekMax = 10;
    /**
     * These bounds are used both by setMin and setMax and by the plus and minus buttons, which
     * stop at them.
     */
    final private int edgeRepeatSeekMin = 0;

    /**
     * Steps the count up by one and pushes it into both the label and the SeekBar, so 4 becomes 5.
     * At 10 it does nothing.
     */
    private final View.OnClickListener edgeRepeatPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (edgeRepeatProgress != edgeRepeatSeekMax) {
                edgeRepeatProgress++;
                edgeRepeatValue.setText(getResources().getString(R.string.tweaks_edge_notif_repeat_count_summary) + ": " + edgeRepeatProgress);
                edgeRepeatSeek.setProgress(edgeRepeatProgress);
            }
        }
    };

    /**
     * Steps down by one, so 5 becomes 4. At 0 it does nothing.
     */
    private final View.OnClickListener edgeRepeatMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (edgeRepeatProgress != edgeRepeatSeekMin) {
                edgeRepeatProgress--;
                edgeRepeatValue.setText(getResources().getString(R.string.tweaks_edge_notif_repeat_count_summary) + ": " + edgeRepeatProgress);
                edgeRepeatSeek.setProgress(edgeRepeatProgress);
            }
        }
    };

    /**
     * Writes the shared progress, rebuilds the screen so the row's summary shows the new count,
     * and then dismisses the dialog.
     */
    private final View.OnClickListener edgeRepeatApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int newValue = edgeRepeatProgress;
            try {
                // Stores the count as it stands: a slider at 7 writes 7.
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_edge_notif_repeat_count", newValue);
                // The rebuild replaces every row and its listener, but the open dialog and the
                // shared fields survive, so the dismiss below still reaches it.
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }
            // Dismisses the dialog whether or not the write succeeded. After a failure the toast
            // is the only sign of it.
            edgeRepeatDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + newValue);
        }
    };

    // SeekBar Min and Max values
    final private int alwaysOnHorizonTimeoutSeekMax = 300;
    /**
     * The timeout slider covers 1 to 300 seconds. Together with the multiply on apply, that is
     * 1000 to 300000 ms in the system key.
     */
    final private int alwaysOnHorizonTimeoutSeekMin = 1;

    /**
     * Mirrors each timeout slider move into its label and its shared seconds field, which apply
     * turns into milliseconds.
     */
    private final SeekBar.OnSeekBarChangeListener alwaysOnHorizonTimeoutSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            alwaysOnHorizonTimeoutValue.setText(getResources().getString(R.string.tweaks_always_on_notifications_timeout_summary2) + ": " + progress);
            alwaysOnHorizonTimeoutProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Adds one second, so 30 becomes 31. At 300 it does nothing.
     */
    private final View.OnClickListener alwaysOnHorizonTimeoutPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alwaysOnHorizonTimeoutProgress != alwaysOnHorizonTimeoutSeekMax) {
                alwaysOnHorizonTimeoutProgress++;
                alwaysOnHorizonTimeoutValue.setText(getResources().getString(R.string.tweaks_always_on_notifications_timeout_summary2) + ": " + alwaysOnHorizonTimeoutProgress);
                alwaysOnHorizonTimeoutSeek.setProgress(alwaysOnHorizonTimeoutProgress);
            }
        }
    };

    /**
     * Removes one second, so 30 becomes 29. At 1 it does nothing.
     */
    private final View.OnClickListener alwaysOnHorizonTimeoutMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alwaysOnHorizonTimeoutProgress != alwaysOnHorizonTimeoutSeekMin) {
                alwaysOnHorizonTimeoutProgress--;
                alwaysOnHorizonTimeoutValue.setText(getResources().getString(R.string.tweaks_always_on_notifications_timeout_summary2) + ": " + alwaysOnHorizonTimeoutProgress);
                alwaysOnHorizonTimeoutSeek.setProgress(alwaysOnHorizonTimeoutProgress);
            }
        }
    };

    /**
     * Writes the timeout, rebuilds the screen so the row's summary shows the new value, and then
     * dismisses the dialog whether or not the write succeeded.
     */
    private final View.OnClickListener alwaysOnHorizonTimeoutApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int newValue = alwaysOnHorizonTimeoutProgress;
            try {
                // Seconds go back to milliseconds here: a slider at 30 writes 30000, which the
                // next load divides back to 30.
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_always_on_notifications_timeout", newValue*1000);
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }
            alwaysOnHorizonTimeoutDialog.dismiss();
            // Logs the seconds value, not the milliseconds that were written.
            Log.d(getClass().getName(), "Successful!" + newValue);
        }
    };

}
