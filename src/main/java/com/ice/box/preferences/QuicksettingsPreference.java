/*
 * Builds the quick-settings tweak screen from R.xml.quicksettings_preferences and ties each
 * preference to a key of the same name in Settings.System, so the UI reads and writes system-wide
 * values rather than the app's own SharedPreferences. populateFragment does all the work. It reads
 * the isOP6, isOP7 and isOP8 flags from default SharedPreferences and removes every preference
 * whose MainActivity.isEnvironmentHigherThanOrEqual gate fails. It then loads each remaining
 * control's stored value and attaches a listener that writes it back. Switches store 1 or 0, lists
 * store their parsed entry value, and five numeric settings are edited in SeekDialog dialogs whose
 * plus, minus, drag and apply listeners are fields sharing per-setting progress fields. Writes
 * that affect other controls call populateFragment(true), which clears and re-inflates the screen
 * so enabled states and summaries are recomputed from Settings.
 */
package com.ice.box.preferences;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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
import com.ice.box.helpers.RootUtils;
import com.ice.box.helpers.SeekDialog;
import com.ice.box.helpers.TweaksHelper;

/**
 * The fragment keeps no state of its own between rebuilds except the fields below. Every visible
 * value is read back from Settings.System on each populateFragment run, so a rebuild always
 * reflects what was last written, even if that write came from another part of the app.
 */
public class QuicksettingsPreference extends PreferenceFragmentCompat {


    /**
     * Replaced on every populateFragment run. It is used only to show toasts: the shared
     * error_write_settings message when a write throws, and the value confirmation after a seek
     * dialog applies.
     */
    private TweaksHelper tweaksHelper;
    /**
     * Replaced on every populateFragment run. Each seek preference's click listener asks it for a
     * fresh AlertDialog of the matching SeekEnum kind, so the listeners always use the most recent
     * instance.
     */
    private SeekDialog seekDialog;
    /**
     * Assigned only when the matching dialog is opened, by looking up the shared seekbar1 id in
     * that dialog. The plus, minus and seek listener fields dereference these, so those listeners
     * are only wired to views after the assignment has happened.
     */
    private SeekBar QsBlurSeek, QsBlurAlphaSeek, QsRamBarHeightSeek, QsRamBarCornerRadiusSeek, QsBackgroundOutlineSeek;
    /**
     * Each label is the seek1Value view of its dialog. The listeners rewrite it as the setting
     * title, a colon and the current progress, e.g. "title: 7".
     */
    private TextView QsBlurValue, QsBlurAlphaValue, QsRamBarHeightValue, QsRamBarCornerRadiusValue, QsBackgroundOutlineValue;
    /**
     * The apply listeners dismiss these after writing. The field is only overwritten when the same
     * preference is clicked again, so a rebuild of the screen does not lose the reference to a
     * dialog that is still open.
     */
    private AlertDialog QsBlurDialog, QsBlurAlphaDialog, QsRamBarHeightDialog, QsRamBarCornerRadiusDialog, QsBackgroundOutlineDialog;

    /**
     * These are reassigned from findPreference on every rebuild. Several of them, the
     * tile-animation trio in particular, are still used after being removed from the screen; the
     * detached objects keep working but are no longer displayed.
     */
    ListPreference mSliderPos, mQsPulldown, mSmartPulldown, mQsButtons, mQsRow, mQsColumn, mQsTileAnimationStyle, mQsTileAnimationDuration, mQsTileAnimationInterpolator, mRamBarMode;
    /**
     * Scratch fields reused by one section after another. No listener reads them later, because
     * each listener works on the preference passed to its callback, so reassigning them between
     * sections does not disturb earlier bindings.
     */
    Preference pref;
    SwitchPreference checkPref;
    boolean checked;
    /**
     * Static, so every instance of this fragment sees the values from the most recent
     * populateFragment run. Most sections test them as an if / else-if chain in the order isOP6,
     * isOP7, isOP8, so if more than one were true the earliest one in that chain would decide.
     */
    public static boolean isOP7, isOP6, isOP8;
    /**
     * Each field holds the live value of its seek dialog while it is open. It is also overwritten
     * with the stored value whenever the preference summary is built, and again whenever the
     * dialog is opened.
     */
    private int QsBlurProgress, QsBlurAlphaProgress, QsRamBarHeightProgress, QsRamBarCornerRadiusProgress, QsBackgroundOutlineProgress;

    /**
     * savedInstanceState and rootKey are not used. The first build always inflates the whole XML
     * into the empty screen.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        populateFragment(false);
    }

    /**
     * With refresh false the XML is inflated into the screen for the first time. With refresh true
     * the existing screen is emptied first and then refilled, and every gate, value and listener
     * below is set up again from current Settings values.
     */
    private void populateFragment(Boolean refresh) {
        if (!refresh) {
            addPreferencesFromResource(R.xml.quicksettings_preferences);
        } else {
            // The existing screen has to be cleared because addPreferencesFromResource inflates
            // into the current root. Without removeAll, a refresh would add a second copy of every
            // preference under the same keys.
            try {
                getPreferenceScreen().removeAll();
            } catch (Exception e) {
                // A failure here is only logged, and the XML is inflated anyway.
                Log.d(getClass().getName(), "Failed");
            }
            addPreferencesFromResource(R.xml.quicksettings_preferences);
        }

        // Helpers are rebuilt on each pass with the fragment's current context. This needs the
        // fragment to be attached, because getContext() is used without a null check throughout.
        tweaksHelper = new TweaksHelper(getContext());
        seekDialog = new SeekDialog(getContext());
        // The three device flags default to false. When all of them are false, every section gated
        // only on these flags leaves its preference in place, with no stored value loaded and no
        // listener attached.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        isOP7 = sharedPrefs.getBoolean("isOP7", false);
        isOP6 = sharedPrefs.getBoolean("isOP6", false);
        isOP8 = sharedPrefs.getBoolean("isOP8", false);

        // Oreo Quick Settings
        if (isOP6) {
            // The isOP6 gate for tweaks_oreo_qs passes "onePlus6" with 104, 104, 0. When
            // MainActivity.isEnvironmentHigherThanOrEqual returns false the switch is taken off
            // the screen; otherwise it is bound to Settings.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 104, 104, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_oreo_qs"));
            } else {
                // Both fields point at the same preference object. findPreference's generic return
                // type lets checkPref be typed as SwitchPreference for setChecked, while pref
                // receives the click listener.
                pref = findPreference("tweaks_oreo_qs");
                checkPref = findPreference("tweaks_oreo_qs");

                // A missing key reads as 0, so an unset value shows as unchecked. Any stored value
                // other than exactly 1, for example 2, also shows unchecked.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_oreo_qs", 0) == 1;
                checkPref.setChecked(checked);

                // Preference.performClick lets the SwitchPreference toggle itself before this
                // listener runs, so isChecked below is already the new state. For example, tapping
                // an unchecked switch gives true, and 1 is written.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The cast relies on this key being declared as a SwitchPreference in the
                        // XML; any other preference type would throw ClassCastException here.
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        // Settings.System.putInt throws, for example a SecurityException, when the
                        // app may not write system settings. The catch turns that into a toast and
                        // reports the click as unhandled by returning false.
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_oreo_qs", checkCode);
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
            // The isOP7 gate for the same switch uses "onePlus7" with 1, 10, 0. The binding code
            // is the same as in the isOP6 branch, only the gate differs.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
            // Removal path for isOP7 when the gate fails.
            getPreferenceScreen().removePreference(findPreference("tweaks_oreo_qs"));
        } else {
            pref = findPreference("tweaks_oreo_qs");
                checkPref = findPreference("tweaks_oreo_qs");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_oreo_qs", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_oreo_qs", checkCode);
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
            // The isOP8 gate uses "onePlus8" with 21, 10, 0. With none of the three flags set,
            // none of these branches run and the switch keeps its XML default with no listener.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 21, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_oreo_qs"));
            } else {
                pref = findPreference("tweaks_oreo_qs");
                checkPref = findPreference("tweaks_oreo_qs");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_oreo_qs", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_oreo_qs", checkCode);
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
        // Quickpulldown
        pref = findPreference("tweaks_qs_pulldown");
        // The plain pulldown switch is bound for every device. On isOP7 and isOP8, when the
        // pulldown list passes its gate further down, this switch is removed again; the listener
        // attached here then sits on a detached preference.
        checkPref = findPreference("tweaks_qs_pulldown");

        // Same 0/1 reading rule as the other switches: only a stored 1 shows as checked.
        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_pulldown", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean isChecked = ((SwitchPreference) preference).isChecked();
                int checkCode = 0;
                if (isChecked) {
                    checkCode = 1;
                }
                try {
                    // The write happens on every toggle. No later code depends on this key, so no
                    // refresh is needed afterwards.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_pulldown", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // QS detail
        if (isOP6) {
            // isOP6 always loses tweaks_qs_detail, with no environment check at all.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_detail"));
        } else if (isOP7) {
            // isOP7 keeps the QS detail switch only when the check with "onePlus7", 24, 83, 0
            // passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 24, 83, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_detail"));
            } else {
                pref = findPreference("tweaks_qs_detail");
                checkPref = findPreference("tweaks_qs_detail");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_detail", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            // Writes 1 or 0 under the same key the preference uses, so the next
                            // rebuild reads back exactly what this click stored.
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_detail", checkCode);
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
            // isOP8 keeps the QS detail switch only when the check with "onePlus8", 22, 10, 0
            // passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 22, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_detail"));
            } else {
                pref = findPreference("tweaks_qs_detail");
                checkPref = findPreference("tweaks_qs_detail");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_detail", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_detail", checkCode);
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

        // QS Tile Long Click Vibration
        if (isOP6) {
            // isOP6 keeps the long-click vibration switch only when the check with "onePlus6", 28,
            // 31, 0 passes. The removal path assigns pref first and then removes it, which leaves
            // pref pointing at the detached preference until the next section reassigns it.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 28, 31, 0)) {
            pref = findPreference("tweaks_qs_vibration");
            getPreferenceScreen().removePreference(pref);
        } else {
            pref = findPreference("tweaks_qs_vibration");
                checkPref = findPreference("tweaks_qs_vibration");

                // A missing key reads as 0, so vibration shows off until something stores 1.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_vibration", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_vibration", checkCode);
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
            // isOP7 gate for vibration: "onePlus7", 1, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
            pref = findPreference("tweaks_qs_vibration");
            getPreferenceScreen().removePreference(pref);
        } else {
            pref = findPreference("tweaks_qs_vibration");
                checkPref = findPreference("tweaks_qs_vibration");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_vibration", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_vibration", checkCode);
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
            // isOP8 gate for vibration: "onePlus8", 24, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 24, 10, 0)) {
                pref = findPreference("tweaks_qs_vibration");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_qs_vibration");
                checkPref = findPreference("tweaks_qs_vibration");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_vibration", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_vibration", checkCode);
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


        // Hide QS Labels
        if (isOP6) {
            // isOP6 keeps the hide-labels switch only when the check with "onePlus6", 102, 103, 0
            // passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 102, 103, 0)) {
            pref = findPreference("tweaks_hide_qs_labels");
            getPreferenceScreen().removePreference(pref);
        } else {
            pref = findPreference("tweaks_hide_qs_labels");
                checkPref = findPreference("tweaks_hide_qs_labels");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_labels", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            // Stores 1 when the switch is now on and 0 when it is off. Nothing
                            // else on this screen reads the key, so there is no refresh here.
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_labels", checkCode);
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
            // isOP7 gate for hide-labels: "onePlus7", 1, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
            pref = findPreference("tweaks_hide_qs_labels");
            getPreferenceScreen().removePreference(pref);
        } else {
            pref = findPreference("tweaks_hide_qs_labels");
                checkPref = findPreference("tweaks_hide_qs_labels");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_labels", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_labels", checkCode);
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
            // isOP8 gate for hide-labels: "onePlus8", 27, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 27, 10, 0)) {
                pref = findPreference("tweaks_hide_qs_labels");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_hide_qs_labels");
                checkPref = findPreference("tweaks_hide_qs_labels");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_labels", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_labels", checkCode);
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


        // Dark QS icons
        if (isOP6) {
            // isOP6 always loses the dark-icons switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_dark_qs_icons"));
        } else if (isOP7) {
            // isOP7 keeps dark QS icons only when the check with "onePlus7", 15, 32, 0 passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 15, 32, 0)) {
            getPreferenceScreen().removePreference(findPreference("tweaks_dark_qs_icons"));
        } else {
            pref = findPreference("tweaks_dark_qs_icons");
                checkPref = findPreference("tweaks_dark_qs_icons");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_dark_qs_icons", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_dark_qs_icons", checkCode);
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
            // On isOP8 the switch is removed when the check with "onePlus8", 21, 10, 0 fails, or
            // when the device runs Build.VERSION_CODES.R (API 30) or later. The single | evaluates
            // both sides, so the environment check always runs; the switch stays only when both
            // conditions allow it.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 21, 10, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getPreferenceScreen().removePreference(findPreference("tweaks_dark_qs_icons"));
            } else {
                pref = findPreference("tweaks_dark_qs_icons");
                checkPref = findPreference("tweaks_dark_qs_icons");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_dark_qs_icons", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_dark_qs_icons", checkCode);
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

        // Unlock QS colors
        pref = findPreference("tweaks_unlock_qs_colors");
        // The unlock-colors switch has no device or environment gate, so it is bound on every
        // pass.
        checkPref = findPreference("tweaks_unlock_qs_colors");

        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_qs_colors", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean isChecked = ((SwitchPreference) preference).isChecked();
                int checkCode = 0;
                if (isChecked) {
                    checkCode = 1;
                }
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_qs_colors", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Accent link for QS statusbar
        pref = findPreference("tweaks_accent_statusbar_qs");
        // The accent-link switch is bound for every device here. Its stored value decides, near
        // the end of populateFragment, whether twelve status-bar color controls are disabled.
        checkPref = findPreference("tweaks_accent_statusbar_qs");

        checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_accent_statusbar_qs", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final boolean isChecked = ((SwitchPreference) preference).isChecked();
                int checkCode = 0;
                if (isChecked) {
                    checkCode = 1;
                }
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_accent_statusbar_qs", checkCode);
                    // The rebuild runs right after the write so the accent check further down
                    // reads the new value and enables or disables the dependent color preferences.
                    // The rebuild replaces the very switch that was clicked.
                    populateFragment(true);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // QS hide date view
        if (isOP6) {
            // isOP6 always loses the hide-date switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_hide_qs_date_view"));
        } else if (isOP7) {
            // isOP7 gate for hide-date: "onePlus7", 25, 100, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_qs_date_view"));
            } else {
                pref = findPreference("tweaks_hide_qs_date_view");
                checkPref = findPreference("tweaks_hide_qs_date_view");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_date_view", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_date_view", checkCode);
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
            // isOP8 gate for hide-date: "onePlus8", 27, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 27, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_qs_date_view"));
            } else {
                pref = findPreference("tweaks_hide_qs_date_view");
                checkPref = findPreference("tweaks_hide_qs_date_view");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_date_view", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_date_view", checkCode);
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

        // QS hide status bar icons view
        if (isOP6) {
            // isOP6 always loses the hide-status-bar-icons switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_hide_qs_statusbar_icons_view"));
        } else if (isOP7) {
            // Same isOP7 gate as the date view: "onePlus7", 25, 100, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_qs_statusbar_icons_view"));
            } else {
                pref = findPreference("tweaks_hide_qs_statusbar_icons_view");
                checkPref = findPreference("tweaks_hide_qs_statusbar_icons_view");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_statusbar_icons_view", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_statusbar_icons_view", checkCode);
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
            // isOP8 gate for hide-status-bar-icons: "onePlus8", 27, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 27, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_hide_qs_statusbar_icons_view"));
            } else {
                pref = findPreference("tweaks_hide_qs_statusbar_icons_view");
                checkPref = findPreference("tweaks_hide_qs_statusbar_icons_view");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_hide_qs_statusbar_icons_view", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_hide_qs_statusbar_icons_view", checkCode);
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

        // QS vibrate expansion
        if (isOP6) {
            // isOP6 always loses the vibrate-on-expansion switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_vibrate_expansion"));
        } else if (isOP7) {
            // isOP7 gate for vibrate-on-expansion: "onePlus7", 29, 111, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 29, 111, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_vibrate_expansion"));
            } else {
                pref = findPreference("tweaks_qs_vibrate_expansion");
                checkPref = findPreference("tweaks_qs_vibrate_expansion");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_vibrate_expansion", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_vibrate_expansion", checkCode);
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
            // isOP8 gate for vibrate-on-expansion: "onePlus8", 20, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 20, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_vibrate_expansion"));
            } else {
                pref = findPreference("tweaks_qs_vibrate_expansion");
                checkPref = findPreference("tweaks_qs_vibrate_expansion");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_vibrate_expansion", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_vibrate_expansion", checkCode);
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

        // QS blur background
        if (isOP6) {
            // isOP6 always loses the blur-enabled switch. The blur amount and alpha seek
            // preferences further down are removed for isOP6 as well.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_blur_enabled"));
        } else if (isOP7) {
            // isOP7 gate for blur-enabled: "onePlus7", 29, 111, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 29, 111, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_blur_enabled"));
            } else {
                pref = findPreference("tweaks_qs_blur_enabled");
                checkPref = findPreference("tweaks_qs_blur_enabled");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_blur_enabled", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_blur_enabled", checkCode);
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
            // isOP8 gate for blur-enabled: "onePlus8", 25, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 25, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_blur_enabled"));
            } else {
                pref = findPreference("tweaks_qs_blur_enabled");
                checkPref = findPreference("tweaks_qs_blur_enabled");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_blur_enabled", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_blur_enabled", checkCode);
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

        // QS animate on click
        if (isOP6) {
            // isOP6 always loses the animate-on-click switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_anim_click"));
        } else if (isOP7) {
            // isOP7 gate for animate-on-click: "onePlus7", 29, 111, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 29, 111, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_anim_click"));
            } else {
                pref = findPreference("tweaks_qs_anim_click");
                checkPref = findPreference("tweaks_qs_anim_click");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_anim_click", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_anim_click", checkCode);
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
            // isOP8 gate for animate-on-click: "onePlus8", 28, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 28, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_anim_click"));
            } else {
                pref = findPreference("tweaks_qs_anim_click");
                checkPref = findPreference("tweaks_qs_anim_click");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_anim_click", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_anim_click", checkCode);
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

        // QS animate on expand
        if (isOP6) {
            // isOP6 always loses the animate-on-expand switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_anim_expand"));
        } else if (isOP7) {
            // isOP7 gate for animate-on-expand: "onePlus7", 29, 111, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 29, 111, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_anim_expand"));
            } else {
                pref = findPreference("tweaks_qs_anim_expand");
                checkPref = findPreference("tweaks_qs_anim_expand");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_anim_expand", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_anim_expand", checkCode);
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
            // isOP8 gate for animate-on-expand: "onePlus8", 28, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 28, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_anim_expand"));
            } else {
                pref = findPreference("tweaks_qs_anim_expand");
                checkPref = findPreference("tweaks_qs_anim_expand");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_anim_expand", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_anim_expand", checkCode);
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

        // QS scrim color
        if (isOP6) {
            // isOP6 always loses the unlock-scrim-color switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_unlock_qs_scrim_color"));
        } else if (isOP7) {
            // isOP7 gate for unlock-scrim-color: "onePlus7", 30, 121, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_unlock_qs_scrim_color"));
            } else {
                pref = findPreference("tweaks_unlock_qs_scrim_color");
                checkPref = findPreference("tweaks_unlock_qs_scrim_color");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_qs_scrim_color", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_qs_scrim_color", checkCode);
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
            // isOP8 gate for unlock-scrim-color: "onePlus8", 29, 10, 0. The same arguments also
            // decide, further down, whether the scrim color picker and its category stay on the
            // screen.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 29, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_unlock_qs_scrim_color"));
            } else {
                pref = findPreference("tweaks_unlock_qs_scrim_color");
                checkPref = findPreference("tweaks_unlock_qs_scrim_color");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_qs_scrim_color", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlock_qs_scrim_color", checkCode);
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

        // QS disable scrim
        if (isOP6) {
            // isOP6 always loses the disable-scrim switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_disable_qs_scrim"));
        } else if (isOP7) {
            // isOP7 gate for disable-scrim: "onePlus7", 30, 121, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_disable_qs_scrim"));
            } else {
                pref = findPreference("tweaks_disable_qs_scrim");
                checkPref = findPreference("tweaks_disable_qs_scrim");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_qs_scrim", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_qs_scrim", checkCode);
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
            // isOP8 gate for disable-scrim: "onePlus8", 29, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 29, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_disable_qs_scrim"));
            } else {
                pref = findPreference("tweaks_disable_qs_scrim");
                checkPref = findPreference("tweaks_disable_qs_scrim");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_qs_scrim", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_qs_scrim", checkCode);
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

        // QS scrim lockscreen
        if (isOP6) {
            // This section only handles isOP6 and isOP7. On isOP8 the lockscreen-scrim switch
            // stays here unbound and is removed in the isOP8 block at the end of populateFragment.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_scrim_lockscreen"));
        } else if (isOP7) {
            // isOP7 gate for lockscreen-scrim: "onePlus7", 31, 122, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 31, 122, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_scrim_lockscreen"));
            } else {
                pref = findPreference("tweaks_qs_scrim_lockscreen");
                checkPref = findPreference("tweaks_qs_scrim_lockscreen");

                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_scrim_lockscreen", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final boolean isChecked = ((SwitchPreference) preference).isChecked();
                        int checkCode = 0;
                        if (isChecked) {
                            checkCode = 1;
                        }
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_scrim_lockscreen", checkCode);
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


        // Outline color accent link
        if (!isOP8) {
            // The outline accent-link switch exists only for isOP8. Every other flag combination
            // removes it, including all three flags false.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_outline_color_accent"));
        } else if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 44, 21, 0)) {
            // On isOP8 it also needs the check with "onePlus8", 44, 21, 0 to pass.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_outline_color_accent"));
        } else {
            pref = findPreference("tweaks_qs_outline_color_accent");
            checkPref = findPreference("tweaks_qs_outline_color_accent");

            checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_outline_color_accent", 0) == 1;
            checkPref.setChecked(checked);

            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final boolean isChecked = ((SwitchPreference) preference).isChecked();
                    int checkCode = 0;
                    if (isChecked) {
                        checkCode = 1;
                    }
                    try {
                        Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_outline_color_accent", checkCode);
                        Log.d(getClass().getName(), "Successful!");
                        // The refresh makes the outline-color enabled state just below pick up the
                        // new value. In this handler the refresh runs after the log line, unlike
                        // in the accent-statusbar handler, where it runs before it.
                        populateFragment(true);
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }
            });
        }
        // Read directly from Settings and not from the switch, so the value counts even when the
        // switch itself was removed. For example, a stored 1 left over on a non-isOP8 device still
        // disables the outline color picker.
        boolean outlineColorAccent = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_outline_color_accent", 0) == 1;
        // This lookup runs before the outline color preference may be removed in the next block,
        // so it still finds the preference here.
        pref = findPreference("tweaks_qs_outline_color");
        if (outlineColorAccent) {
            pref.setEnabled(false);
        } else {
            pref.setEnabled(true);
        }

        // QS scrim color and outline color
        if (isOP8) {
            // On isOP8, when the check with "onePlus8", 29, 10, 0 fails, both the scrim color
            // picker and its whole category go. The outline color preference is left alone in that
            // branch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 29, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_scrim_color"));
                getPreferenceScreen().removePreference(findPreference("preference_category_qs_scrim"));
            } else if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 44, 21, 0)) {
                // Reached only when the scrim check passed but the check with 44, 21, 0 fails,
                // i.e. the outline gate is stricter than the scrim gate. When both pass,
                // everything stays.
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_outline_color"));
            }
        } else {
            // Every non-isOP8 device drops the outline color picker.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_outline_color"));
        }

        // Brightness slider position
        if (isOP6) {
            // isOP6 keeps the brightness slider position list only when the check with "onePlus6",
            // 111, 130, 0 passes. This section has no isOP8 branch; isOP8 removes the list at the
            // end of populateFragment.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 111, 130, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_brightness_slider_position"));
            } else {
                mSliderPos = findPreference("tweaks_brightness_slider_position");
                // Settings.System keeps every value as a string, so an int written earlier by
                // putInt comes back here as its decimal text, e.g. "2".
                String _sliderPos = Settings.System.getString(getContext().getContentResolver(), "tweaks_brightness_slider_position");
                // An empty or missing value selects the first entry.
                if (TweaksHelper.isEmptyString(_sliderPos)) {
                    mSliderPos.setValueIndex(0);
                } else {
                    // Stored "0" to "3" select the entry with the same index. Any other string
                    // matches no case, and the list keeps whatever value it already had.
                    switch (_sliderPos) {
                        case "0":
                            mSliderPos.setValueIndex(0);
                            break;

                        case "1":
                            mSliderPos.setValueIndex(1);
                            break;

                        case "2":
                            mSliderPos.setValueIndex(2);
                            break;

                        case "3":
                            mSliderPos.setValueIndex(3);
                            break;
                    }
                }
                mSliderPos.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // The handler looks up newValue among the entry values and keeps idx at 0
                        // when nothing matches. For example, entries "0","1","2","3" with newValue
                        // "2" give idx 2, and 2 is then written.
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        // Prefixing "" turns the CharSequence into a String for parsing. Every
                        // entry value therefore has to be an integer string, and this parse sits
                        // outside the try, so a non-numeric entry would throw out of the listener
                        // instead of showing the toast.
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_brightness_slider_position", checkCode);
                            Log.d(getClass().getName(), "Successful!");
                            // The rebuild re-reads the stored position and selects it, so the new
                            // list always shows the index that was just written.
                            populateFragment(true);
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            // isOP7 gate for the slider position list: "onePlus7", 11, 21, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 11, 21, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_brightness_slider_position"));
            } else {
                mSliderPos = findPreference("tweaks_brightness_slider_position");
                String _sliderPos = Settings.System.getString(getContext().getContentResolver(), "tweaks_brightness_slider_position");
                if (TweaksHelper.isEmptyString(_sliderPos)) {
                    mSliderPos.setValueIndex(0);
                } else {
                    switch (_sliderPos) {
                        case "0":
                            mSliderPos.setValueIndex(0);
                            break;

                        case "1":
                            mSliderPos.setValueIndex(1);
                            break;

                        case "2":
                            mSliderPos.setValueIndex(2);
                            break;

                        case "3":
                            mSliderPos.setValueIndex(3);
                            break;
                    }
                }
                mSliderPos.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_brightness_slider_position", checkCode);
                            Log.d(getClass().getName(), "Successful!");
                            populateFragment(true);
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }


        // QS pulldown list
        if (isOP6) {
            // isOP6 always loses the pulldown list. It keeps the plain pulldown switch bound
            // earlier.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_pulldown_list"));
        } else if (isOP7) {
            // isOP7 gate for the pulldown list: "onePlus7", 25, 100, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_pulldown_list"));
            } else {
                // When the list is available it replaces the plain tweaks_qs_pulldown switch, so
                // only one pulldown control is shown. The two write to different Settings keys.
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_pulldown"));

                mQsPulldown = findPreference("tweaks_qs_pulldown_list");
                // Only a missing key is turned into index 0. A stored value is not mapped back
                // here, so the list shows whatever value it already holds instead of the Settings
                // value.
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_qs_pulldown_list");
                if (value == null) {
                    mQsPulldown.setValueIndex(0);
                }
                mQsPulldown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            // The value is written without a rebuild, since no other control on
                            // this screen depends on the pulldown mode.
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_pulldown_list", checkCode);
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
            // isOP8 gate for the pulldown list: "onePlus8", 26, 10, 0. The branch mirrors the
            // isOP7 one, including removing the plain switch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 26, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_pulldown_list"));
            } else {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_pulldown"));

                mQsPulldown = findPreference("tweaks_qs_pulldown_list");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_qs_pulldown_list");
                if (value == null) {
                    mQsPulldown.setValueIndex(0);
                }
                mQsPulldown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_pulldown_list", checkCode);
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
            // isOP6 keeps the smart pulldown list only when the check with "onePlus6", 86, 53, 0
            // passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 86, 53, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_smart_pulldown"));
            } else {
                mSmartPulldown = findPreference("tweaks_smart_pulldown");
                // A missing value selects index 0, and "1" and "2" select indexes 1 and 2. "0" and
                // any other string match no case and leave the list's current value.
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_smart_pulldown");
                if (value == null) {
                    mSmartPulldown.setValueIndex(0);
                } else {
                    switch (value) {
                        case "1":
                            mSmartPulldown.setValueIndex(1);
                            break;

                        case "2":
                            mSmartPulldown.setValueIndex(2);
                            break;
                    }
                }
                mSmartPulldown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            // Writes the parsed entry value. With entry values "0","1","2", the
                            // index found in the loop and the stored number coincide.
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_smart_pulldown", checkCode);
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
            // isOP7 gate for smart pulldown: "onePlus7", 1, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
            getPreferenceScreen().removePreference(findPreference("tweaks_smart_pulldown"));
        } else {
            mSmartPulldown = findPreference("tweaks_smart_pulldown");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_smart_pulldown");
                if (value == null) {
                    mSmartPulldown.setValueIndex(0);
                } else {
                    switch (value) {
                        case "1":
                            mSmartPulldown.setValueIndex(1);
                            break;

                        case "2":
                            mSmartPulldown.setValueIndex(2);
                            break;
                    }
                }
                mSmartPulldown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_smart_pulldown", checkCode);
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
            // isOP8 gate for smart pulldown: "onePlus8", 26, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 26, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_smart_pulldown"));
            } else {
                mSmartPulldown = findPreference("tweaks_smart_pulldown");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_smart_pulldown");
                if (value == null) {
                    mSmartPulldown.setValueIndex(0);
                } else {
                    switch (value) {
                        case "1":
                            mSmartPulldown.setValueIndex(1);
                            break;

                        case "2":
                            mSmartPulldown.setValueIndex(2);
                            break;
                    }
                }
                mSmartPulldown.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_smart_pulldown", checkCode);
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

        // Quick QS Buttons
        mQsButtons = findPreference("tweaks_quick_qs_buttons");
        // The quick-buttons list is bound on every device. The local value declared here is reused
        // by the rows and columns sections below.
        String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_quick_qs_buttons");
        if (value == null) {
            // A missing value selects index 3, the same index a stored "6" maps to below.
            mQsButtons.setValueIndex(3);
        } else {
            // The stored number is not the index: "0" maps to index 0, and "4" to "8" map to
            // indexes 1 to 5, so "7" shows index 4. Values outside these, such as "3", leave the
            // list as it is.
            switch (value) {
                case "0":
                    mQsButtons.setValueIndex(0);
                    break;

                case "4":
                    mQsButtons.setValueIndex(1);
                    break;

                case "5":
                    mQsButtons.setValueIndex(2);
                    break;

                case "6":
                    mQsButtons.setValueIndex(3);
                    break;

                case "7":
                    mQsButtons.setValueIndex(4);
                    break;

                case "8":
                    mQsButtons.setValueIndex(5);
                    break;
            }
        }
        mQsButtons.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int idx = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        idx = i;
                        break;
                    }
                }
                // The number written is the entry value itself, not idx. For the mapping above to
                // round-trip, the XML entry values have to be 0, 4, 5, 6, 7, 8 in that order.
                int checkCode = Integer.parseInt("" + entries[idx]);
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_quick_qs_buttons", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // row
        mQsRow = findPreference("tweaks_qs_rows");
        // Rows are stored as the count itself. "2" to "6" map to indexes 0 to 4, so the index is
        // always the count minus 2.
        value = Settings.System.getString(getContext().getContentResolver(), "tweaks_qs_rows");
        if (value == null) {
            // A missing value selects index 1, the same index a stored "3" maps to.
            mQsRow.setValueIndex(1);
        } else {
            switch (value) {
                case "2":
                    mQsRow.setValueIndex(0);
                    break;

                case "3":
                    mQsRow.setValueIndex(1);
                    break;

                case "4":
                    mQsRow.setValueIndex(2);
                    break;

                case "5":
                    mQsRow.setValueIndex(3);
                    break;

                case "6":
                    mQsRow.setValueIndex(4);
                    break;
            }
        }
        mQsRow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int idx = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        idx = i;
                        break;
                    }
                }
                int checkCode = Integer.parseInt("" + entries[idx]);
                try {
                    // Stores the row count taken from the chosen entry value; no rebuild follows.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_rows", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });


        // column
        mQsColumn = findPreference("tweaks_qs_columns");
        // Columns use the same count-minus-2 mapping, for "2" to "5" only.
        value = Settings.System.getString(getContext().getContentResolver(), "tweaks_qs_columns");
        if (value == null) {
            // A missing value selects index 2, the same index a stored "4" maps to.
            mQsColumn.setValueIndex(2);
        } else {
            switch (value) {
                case "2":
                    mQsColumn.setValueIndex(0);
                    break;

                case "3":
                    mQsColumn.setValueIndex(1);
                    break;

                case "4":
                    mQsColumn.setValueIndex(2);
                    break;

                case "5":
                    mQsColumn.setValueIndex(3);
                    break;
            }
        }
        mQsColumn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int idx = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        idx = i;
                        break;
                    }
                }
                int checkCode = Integer.parseInt("" + entries[idx]);
                try {
                    // Stores the column count taken from the chosen entry value, with no rebuild.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_columns", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // All three are looked up before the gate below. The references stay valid after removal,
        // which is why the style, duration and interpolator code further down runs even when the
        // gate has removed them.
        mQsTileAnimationStyle = findPreference("tweaks_qstile_animation_style");
        mQsTileAnimationDuration = findPreference("tweaks_qstile_animation_duration");
        mQsTileAnimationInterpolator = findPreference("tweaks_qstile_animation_interpolator");

        if (isOP6) {
            // isOP6 keeps the three tile-animation lists only when the check with "onePlus6", 92,
            // 70, 0 passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 92, 70, 0)) {
                getPreferenceScreen().removePreference(mQsTileAnimationStyle);
                getPreferenceScreen().removePreference(mQsTileAnimationDuration);
                getPreferenceScreen().removePreference(mQsTileAnimationInterpolator);
            }
        } else if (isOP7) {
            // isOP7 gate for the tile-animation lists: "onePlus7", 1, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(mQsTileAnimationStyle);
                getPreferenceScreen().removePreference(mQsTileAnimationDuration);
                getPreferenceScreen().removePreference(mQsTileAnimationInterpolator);
            }
        } else if (isOP8) {
            // isOP8 gate for the tile-animation lists: "onePlus8", 28, 10, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 28, 10, 0)) {
                getPreferenceScreen().removePreference(mQsTileAnimationStyle);
                getPreferenceScreen().removePreference(mQsTileAnimationDuration);
                getPreferenceScreen().removePreference(mQsTileAnimationInterpolator);
            }
        }

        // Animation style
        int actualValue = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qstile_animation_style", 0);
        // Style 0, which is also what a missing key reads as, disables the duration and
        // interpolator lists. Any non-zero style enables them, which is why a style change
        // triggers a rebuild.
        if (actualValue == 0) {
            mQsTileAnimationDuration.setEnabled(false);
            mQsTileAnimationInterpolator.setEnabled(false);
        } else {
            mQsTileAnimationDuration.setEnabled(true);
            mQsTileAnimationInterpolator.setEnabled(true);
        }
        // Styles 0 to 11 select the same index. Anything outside that range falls to the default
        // branch and selects index 0.
        switch (actualValue) {
            case 0:
                mQsTileAnimationStyle.setValueIndex(0);
                break;
            case 1:
                mQsTileAnimationStyle.setValueIndex(1);
                break;
            case 2:
                mQsTileAnimationStyle.setValueIndex(2);
                break;
            case 3:
                mQsTileAnimationStyle.setValueIndex(3);
                break;
            case 4:
                mQsTileAnimationStyle.setValueIndex(4);
                break;
            case 5:
                mQsTileAnimationStyle.setValueIndex(5);
                break;
            case 6:
                mQsTileAnimationStyle.setValueIndex(6);
                break;
            case 7:
                mQsTileAnimationStyle.setValueIndex(7);
                break;
            case 8:
                mQsTileAnimationStyle.setValueIndex(8);
                break;
            case 9:
                mQsTileAnimationStyle.setValueIndex(9);
                break;
            case 10:
                mQsTileAnimationStyle.setValueIndex(10);
                break;
            case 11:
                mQsTileAnimationStyle.setValueIndex(11);
                break;
            default:
                mQsTileAnimationStyle.setValueIndex(0);
                break;
        }
        mQsTileAnimationStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int idx = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        idx = i;
                        break;
                    }
                }
                int checkCode = Integer.parseInt("" + entries[idx]);
                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qstile_animation_style", checkCode);
                    // The rebuild runs before returning, so the enable rule above is applied with
                    // the new style. For example, picking style 3 after style 0 enables duration
                    // and interpolator again.
                    populateFragment(true);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Animation duration
        actualValue = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qstile_animation_duration", 2000);
        // The duration index runs in reverse, longest first. 3000 maps to 0, 2000 to 2 and 250 to
        // 6, and any value not listed also selects index 0. A missing key reads as 2000, giving
        // index 2.
        switch (actualValue) {
            case 250:
                mQsTileAnimationDuration.setValueIndex(6);
                break;
            case 500:
                mQsTileAnimationDuration.setValueIndex(5);
                break;
            case 1000:
                mQsTileAnimationDuration.setValueIndex(4);
                break;
            case 1500:
                mQsTileAnimationDuration.setValueIndex(3);
                break;
            case 2000:
                mQsTileAnimationDuration.setValueIndex(2);
                break;
            case 2500:
                mQsTileAnimationDuration.setValueIndex(1);
                break;
            case 3000:
                mQsTileAnimationDuration.setValueIndex(0);
                break;
            default:
                mQsTileAnimationDuration.setValueIndex(0);
                break;
        }
        mQsTileAnimationDuration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int idx = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        idx = i;
                        break;
                    }
                }
                int checkCode = Integer.parseInt("" + entries[idx]);
                try {
                    // Stores the duration taken from the entry value, with no rebuild.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qstile_animation_duration", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // animation interpolator
        actualValue = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qstile_animation_interpolator", 0);
        // Interpolators 0 to 7 select the same index, and everything else selects 0.
        switch (actualValue) {
            case 0:
                mQsTileAnimationInterpolator.setValueIndex(0);
                break;
            case 1:
                mQsTileAnimationInterpolator.setValueIndex(1);
                break;
            case 2:
                mQsTileAnimationInterpolator.setValueIndex(2);
                break;
            case 3:
                mQsTileAnimationInterpolator.setValueIndex(3);
                break;
            case 4:
                mQsTileAnimationInterpolator.setValueIndex(4);
                break;
            case 5:
                mQsTileAnimationInterpolator.setValueIndex(5);
                break;
            case 6:
                mQsTileAnimationInterpolator.setValueIndex(6);
                break;
            case 7:
                mQsTileAnimationInterpolator.setValueIndex(7);
                break;
            default:
                mQsTileAnimationInterpolator.setValueIndex(0);
                break;
        }
        mQsTileAnimationInterpolator.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                int idx = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        idx = i;
                        break;
                    }
                }
                int checkCode = Integer.parseInt("" + entries[idx]);
                try {
                    // Stores the interpolator number taken from the entry value.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qstile_animation_interpolator", checkCode);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        if (isOP6) {
            // isOP6 always loses the RAM bar mode list. The RAM bar colors, height and corner
            // radius are removed for isOP6 in later blocks.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar"));
        } else if (isOP7) {
            // isOP7 gate for RAM bar mode: "onePlus7", 30, 121, 0. The same arguments gate every
            // RAM bar control on isOP7.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar"));
            } else {
                mRamBarMode = findPreference("tweaks_qs_ram_bar");
                String _ramBarMode = Settings.System.getString(getContext().getContentResolver(), "tweaks_qs_ram_bar");
                // An empty or missing value selects index 0, and "0" to "2" select the same index.
                // Anything else leaves the list as it is.
                if (TweaksHelper.isEmptyString(_ramBarMode)) {
                    mRamBarMode.setValueIndex(0);
                } else {
                    switch (_ramBarMode) {
                        case "0":
                            mRamBarMode.setValueIndex(0);
                            break;

                        case "1":
                            mRamBarMode.setValueIndex(1);
                            break;

                        case "2":
                            mRamBarMode.setValueIndex(2);
                            break;
                    }
                }
                mRamBarMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_ram_bar", checkCode);
                            // The rebuild re-runs the ramBarMode check below, so switching to or
                            // away from mode 0 disables or enables the four RAM bar color pickers.
                            populateFragment(true);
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
            // On isOP8 RAM bar mode needs the check with "onePlus8", 31, 10, 0 to pass and the
            // device to be below Build.VERSION_CODES.R. The colors, height and corner radius use
            // the same condition.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 31, 10, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar"));
            } else {
                mRamBarMode = findPreference("tweaks_qs_ram_bar");
                String _ramBarMode = Settings.System.getString(getContext().getContentResolver(), "tweaks_qs_ram_bar");
                if (TweaksHelper.isEmptyString(_ramBarMode)) {
                    mRamBarMode.setValueIndex(0);
                } else {
                    switch (_ramBarMode) {
                        case "0":
                            mRamBarMode.setValueIndex(0);
                            break;

                        case "1":
                            mRamBarMode.setValueIndex(1);
                            break;

                        case "2":
                            mRamBarMode.setValueIndex(2);
                            break;
                    }
                }
                mRamBarMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        CharSequence[] entries = ((ListPreference) preference).getEntryValues();
                        int idx = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                idx = i;
                                break;
                            }
                        }
                        int checkCode = Integer.parseInt("" + entries[idx]);
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_ram_bar", checkCode);
                            populateFragment(true);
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

        // Stock look for the QS panel
        pref = findPreference("tweaks_qs_stock_look_panel");
        // One click overwrites the QS background and outline colors with values taken from
        // TweaksHelper's static getters, and then rebuilds.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {
                    // Background color
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_background_color", TweaksHelper.getNotifBackgroundColorForTheme());

                    // outline color
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_outline_color", TweaksHelper.getQsOutlineColor());

                    // The rebuild lets color preferences on this screen show the newly written
                    // values.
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

        // Link QS statusbar
        pref = findPreference("tweaks_link_main_statusbar");
        // Copies eight main status-bar color keys into their _qs counterparts, so the QS header
        // starts from the main status bar's current colors.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {
                    // Defaults to opaque white.
                    int currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_clock_color", Color.WHITE);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_color_qs", currentActualColor);

                    // The bluetooth, volume, wifi and mobile-signal keys fall back to the fixed
                    // int -1107296257 when unset. The clock, netspeed, icon and global icon keys
                    // fall back to Color.WHITE instead.
                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_bluetooth_icon_color", -1107296257);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_bluetooth_icon_color_qs", currentActualColor);

                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_volume_icon_color", -1107296257);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_volume_icon_color_qs", currentActualColor);

                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_wifi_signal_color", -1107296257);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_signal_color_qs", currentActualColor);

                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_mobile_signal_color", -1107296257);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_signal_color_qs", currentActualColor);

                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_netspeed_color", Color.WHITE);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_netspeed_color_qs", currentActualColor);

                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_icon_color", Color.WHITE);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_icon_color_qs", currentActualColor);

                    // The global icon color is copied as well, even though the later licence check
                    // disables its preference for high-rated licences.
                    currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_global_statusbar_icon_color", Color.WHITE);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_global_statusbar_icon_color_qs", currentActualColor);

                    // The rebuild lets the QS color preferences display what was just copied.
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

        // Spreads the QS clock color to the date and to six other QS icon colors, so they all
        // match the clock. The global icon color key is not written here.
        pref = findPreference("tweaks_link_statusbar_colors");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Read outside the try; a missing key spreads opaque white to every target.
                int currentActualColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_clock_color_qs", Color.WHITE);
                try {

                    // The date uses tweaks_statusbar_date_color, which has no _qs suffix, but it
                    // is the same key as this screen's date color preference.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_color", currentActualColor);

                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_icon_color_qs", currentActualColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_signal_color_qs", currentActualColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_signal_color_qs", currentActualColor);

                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_bluetooth_icon_color_qs", currentActualColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_volume_icon_color_qs", currentActualColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_netspeed_color_qs", currentActualColor);

                    // The rebuild lets the seven overwritten color preferences show the new value.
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

        // Resets the clock, icons, signals, netspeed and date to a single theme color taken from
        // TweaksHelper.getQsTextColorForTheme.
        pref = findPreference("tweaks_qs_stock_look_system_icons");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {

                    // The getter is called once per key, eight calls in all, each result written
                    // immediately. If one write throws, the keys before it keep their new value.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_icon_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_signal_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_signal_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_bluetooth_icon_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_volume_icon_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_netspeed_color_qs", TweaksHelper.getQsTextColorForTheme());
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_color", TweaksHelper.getQsTextColorForTheme());

                    // Rebuild so the reset colors show on the screen.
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

        // All seventeen references are taken before any removal below. The licence and environment
        // blocks later remove several of them, and they need these references because
        // findPreference no longer finds a removed preference.
        Preference globalStatusbarColor = findPreference("tweaks_global_statusbar_icon_color_qs");
        Preference statusbarDate = findPreference("tweaks_statusbar_date_color");
        Preference statusbarClockColor = findPreference("tweaks_statusbar_clock_color_qs");
        Preference bluetoothIconColor = findPreference("tweaks_bluetooth_icon_color_qs");
        Preference volumeIconColor = findPreference("tweaks_volume_icon_color_qs");
        Preference wifiIconColor = findPreference("tweaks_wifi_signal_color_qs");
        Preference mobileSignalIconColor = findPreference("tweaks_mobile_signal_color_qs");
        Preference statusbarIconColor = findPreference("tweaks_statusbar_icon_color_qs");
        Preference netspeedColor = findPreference("tweaks_netspeed_color_qs");
        Preference linkStatusbar = findPreference("tweaks_link_main_statusbar");
        Preference linkStatusbarColors = findPreference("tweaks_link_statusbar_colors");
        Preference accentlink = findPreference("tweaks_accent_statusbar_qs");
        Preference stocklook = findPreference("tweaks_qs_stock_look_system_icons");
        Preference ramBarFreeText = findPreference("tweaks_qs_ram_bar_free_text_color");
        Preference ramBarUsedText = findPreference("tweaks_qs_ram_bar_used_text_color");
        Preference ramBarFreeBackground = findPreference("tweaks_qs_ram_bar_free_background_color");
        Preference ramBarUsedBackground = findPreference("tweaks_qs_ram_bar_used_background_color");

        // Read straight from Settings, so the stored accent-link value takes effect even though
        // the switch has no gate of its own.
        boolean isChecked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_accent_statusbar_qs", 0) == 1;

        // With the accent link on, the twelve QS color and link preferences are disabled, so
        // manual colors cannot be set while the accent color is linked. When it is off, nothing
        // here re-enables them, because a rebuild starts from the XML state anyway.
        if (isChecked) {
            pref = findPreference("tweaks_global_statusbar_icon_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_date_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_clock_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_bluetooth_icon_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_volume_icon_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_wifi_signal_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_mobile_signal_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_icon_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_netspeed_color_qs");
            pref.setEnabled(false);
            pref = findPreference("tweaks_link_main_statusbar");
            pref.setEnabled(false);
            pref = findPreference("tweaks_link_statusbar_colors");
            pref.setEnabled(false);
            pref = findPreference("tweaks_qs_stock_look_system_icons");
            pref.setEnabled(false);
        }

        // A missing key reads as 0, and mode 0 disables all four RAM bar color pickers. Any other
        // mode leaves them as inflated.
        int ramBarMode = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar", 0);
        if (ramBarMode == 0) {
            ramBarFreeBackground.setEnabled(false);
            ramBarFreeText.setEnabled(false);
            ramBarUsedText.setEnabled(false);
            ramBarUsedBackground.setEnabled(false);
        }

        if (isOP6) {
            // isOP6 drops the four RAM bar color pickers and their category.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_free_text_color"));
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_used_text_color"));
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_free_background_color"));
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_used_background_color"));
            getPreferenceScreen().removePreference(findPreference("preference_category_qs_rambar"));
        } else if (isOP7) {
            // isOP7 uses the same RAM bar gate as the mode list, "onePlus7", 30, 121, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_free_text_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_used_text_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_free_background_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_used_background_color"));
                getPreferenceScreen().removePreference(findPreference("preference_category_qs_rambar"));
            }
        } else if (isOP8) {
            // isOP8 uses the same combined RAM bar condition: the check with 31, 10, 0 must pass
            // and the device must be below R.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 31, 10, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_free_text_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_used_text_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_free_background_color"));
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_used_background_color"));
                getPreferenceScreen().removePreference(findPreference("preference_category_qs_rambar"));
            }
        }

        // check for op sub
        if (MainActivity.licenseRating < 16) {
            // A MainActivity.licenseRating below 16 disables ten QS color and link preferences and
            // sets their summary to the op_subscription text. The global icon color and the
            // stock-look button stay enabled in this branch.
            statusbarClockColor.setEnabled(false);
            statusbarClockColor.setSummary(getString(R.string.op_subscription));
            statusbarDate.setEnabled(false);
            statusbarDate.setSummary(getString(R.string.op_subscription));
            bluetoothIconColor.setEnabled(false);
            bluetoothIconColor.setSummary(getString(R.string.op_subscription));
            volumeIconColor.setEnabled(false);
            volumeIconColor.setSummary(getString(R.string.op_subscription));
            wifiIconColor.setEnabled(false);
            wifiIconColor.setSummary(getString(R.string.op_subscription));
            mobileSignalIconColor.setEnabled(false);
            mobileSignalIconColor.setSummary(getString(R.string.op_subscription));
            statusbarIconColor.setEnabled(false);
            statusbarIconColor.setSummary(getString(R.string.op_subscription));
            netspeedColor.setEnabled(false);
            netspeedColor.setSummary(getString(R.string.op_subscription));
            linkStatusbar.setEnabled(false);
            linkStatusbar.setSummary(getString(R.string.op_subscription));
            linkStatusbarColors.setEnabled(false);
            linkStatusbarColors.setSummary(getString(R.string.op_subscription));
            // Writing Settings.Global needs more permission than Settings.System, so a thrown
            // exception falls back to running the settings shell command through RootUtils with
            // the same key and value, 0.
            try {
                Settings.Global.putInt(getContext().getContentResolver(), "rice_type", 0);
            } catch (Exception e) {
                Log.e("ICEDEBUG", "Fail to set rice type 1 via settings, attempting as root");
                RootUtils.runCommand("settings put global rice_type 0");
            }
        } else {
            // A rating of 16 or more keeps the individual colors enabled but disables the single
            // global icon color, then writes 1 to the same global key, with the same shell
            // fallback.
            globalStatusbarColor.setEnabled(false);
            try {
                Settings.Global.putInt(getContext().getContentResolver(), "rice_type", 1);
            } catch (Exception e) {
                Log.e("ICEDEBUG", "Fail to set rice type 1 via settings, attempting as root");
                RootUtils.runCommand("settings put global rice_type 1");
            }
        }

        if (isOP7) {
            // isOP7 drops all thirteen status-bar color and link preferences when the check with
            // "onePlus7", 7, 11, 0 fails.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 7, 11, 0)) {
            getPreferenceScreen().removePreference(statusbarClockColor);
            getPreferenceScreen().removePreference(statusbarDate);
            getPreferenceScreen().removePreference(bluetoothIconColor);
            getPreferenceScreen().removePreference(volumeIconColor);
            getPreferenceScreen().removePreference(wifiIconColor);
            getPreferenceScreen().removePreference(mobileSignalIconColor);
            getPreferenceScreen().removePreference(statusbarIconColor);
            getPreferenceScreen().removePreference(netspeedColor);
            getPreferenceScreen().removePreference(linkStatusbar);
            getPreferenceScreen().removePreference(linkStatusbarColors);
            getPreferenceScreen().removePreference(accentlink);
            getPreferenceScreen().removePreference(globalStatusbarColor);
            getPreferenceScreen().removePreference(stocklook);
            }
        } else if (isOP6) {
            // isOP6 drops the same thirteen when the check with "onePlus6", 110, 122, 0 fails.
            // isOP8 has no such gate here, but it loses the clock color at the end of
            // populateFragment.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 110, 122, 0)) {
            getPreferenceScreen().removePreference(statusbarClockColor);
            getPreferenceScreen().removePreference(statusbarDate);
            getPreferenceScreen().removePreference(bluetoothIconColor);
            getPreferenceScreen().removePreference(volumeIconColor);
            getPreferenceScreen().removePreference(wifiIconColor);
            getPreferenceScreen().removePreference(mobileSignalIconColor);
            getPreferenceScreen().removePreference(statusbarIconColor);
            getPreferenceScreen().removePreference(netspeedColor);
            getPreferenceScreen().removePreference(linkStatusbar);
            getPreferenceScreen().removePreference(linkStatusbarColors);
            getPreferenceScreen().removePreference(accentlink);
            getPreferenceScreen().removePreference(globalStatusbarColor);
            getPreferenceScreen().removePreference(stocklook);
        }
        }

        // QS blur seek
        if (isOP6) {
            // Only isOP6 loses the blur amount seek preference. All other flag combinations,
            // including none set, keep it and bind it.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_blur"));
        } else {
            pref = findPreference("tweaks_qs_blur");
            // A click builds a fresh eQsBlur dialog, shows it, and wires its views to the shared
            // blur fields and listeners. The blur amount is only saved when apply is pressed.
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // show() comes before the findViewById calls, because an AlertDialog's
                        // views are created when it is first shown; looking them up earlier would
                        // return null.
                        QsBlurDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsBlur);
                        QsBlurDialog.show();
                        QsBlurSeek = QsBlurDialog.findViewById(R.id.seekbar1);
                        QsBlurValue = QsBlurDialog.findViewById(R.id.seek1Value);
                        Button minus = QsBlurDialog.findViewById(R.id.minus1);
                        Button add = QsBlurDialog.findViewById(R.id.add1);
                        Button apply = QsBlurDialog.findViewById(R.id.apply);

                        // The seek range is 0 to QsBlurSeekMax, which is 100. The plus and minus
                        // listeners keep the same bounds.
                        QsBlurSeek.setMax(QsBlurSeekMax);
                        // Re-reading the stored value each time the dialog opens discards any
                        // progress that was changed but never applied. A missing key starts the
                        // bar at 0.
                        QsBlurProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_blur", 0);
                        QsBlurSeek.setProgress(QsBlurProgress);
                        QsBlurValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_amount_title) + ": " + QsBlurProgress);
                        // Registering the seek listener after setProgress means the initial value
                        // does not trigger it.
                        QsBlurSeek.setOnSeekBarChangeListener(QsBlurSeekListener);
                        add.setOnClickListener(QsBlurPlusListener);
                        minus.setOnClickListener(QsBlurMinusListener);
                        apply.setOnClickListener(QsBlurApplyListener);
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }
            });
            // The summary is built once per rebuild from the stored value, which is why the apply
            // listener rebuilds after writing. The closing parenthesis is appended here and is
            // expected to pair with text in the string resources.
            QsBlurProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_blur", 0);
            pref.setSummary(getString(R.string.tweaks_statusbar_blur_amount_title)
                    + " " + getString(R.string.preference_summary_current_value) + " " + QsBlurProgress + ")");
        }

        // QS blur background alpha
        if (isOP6) {
            // Only isOP6 loses the blur alpha seek preference.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_blur_alpha"));
        } else {
            // Same dialog flow as blur amount, with the eQsBlurAlpha dialog and its own fields and
            // listeners.
            pref = findPreference("tweaks_qs_blur_alpha");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        QsBlurAlphaDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsBlurAlpha);
                        QsBlurAlphaDialog.show();
                        QsBlurAlphaSeek = QsBlurAlphaDialog.findViewById(R.id.seekbar1);
                        QsBlurAlphaValue = QsBlurAlphaDialog.findViewById(R.id.seek1Value);
                        Button minus = QsBlurAlphaDialog.findViewById(R.id.minus1);
                        Button add = QsBlurAlphaDialog.findViewById(R.id.add1);
                        Button apply = QsBlurAlphaDialog.findViewById(R.id.apply);

                        QsBlurAlphaSeek.setMax(QsBlurAlphaSeekMax);
                        // A missing alpha key starts the bar at 100, which is also
                        // QsBlurAlphaSeekMax, so plus does nothing until the value is lowered.
                        QsBlurAlphaProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_blur_alpha", 100);
                        QsBlurAlphaSeek.setProgress(QsBlurAlphaProgress);
                        QsBlurAlphaValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_alpha_title) + ": " + QsBlurAlphaProgress);
                        QsBlurAlphaSeek.setOnSeekBarChangeListener(QsBlurAlphaSeekListener);
                        add.setOnClickListener(QsBlurAlphaPlusListener);
                        minus.setOnClickListener(QsBlurAlphaMinusListener);
                        apply.setOnClickListener(QsBlurAlphaApplyListener);
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }
            });
            // The summary default of 100 matches the dialog's default, so an unset key shows the
            // same number in both places.
            QsBlurAlphaProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_blur_alpha", 100);
            pref.setSummary(getString(R.string.tweaks_statusbar_blur_alpha_title)
                    + " " + getString(R.string.preference_summary_current_value) + " " + QsBlurAlphaProgress + ")");
        }

        if (isOP6) {
            // isOP6 always loses the RAM bar height seek preference.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_height"));
        } else if (isOP7) {
            // isOP7 RAM bar height uses the shared RAM bar gate "onePlus7", 30, 121, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_height"));
            } else {
                pref = findPreference("tweaks_qs_ram_bar_height");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            QsRamBarHeightDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsRamBarHeight);
                            QsRamBarHeightDialog.show();
                            QsRamBarHeightSeek = QsRamBarHeightDialog.findViewById(R.id.seekbar1);
                            QsRamBarHeightValue = QsRamBarHeightDialog.findViewById(R.id.seek1Value);
                            Button minus = QsRamBarHeightDialog.findViewById(R.id.minus1);
                            Button add = QsRamBarHeightDialog.findViewById(R.id.add1);
                            Button apply = QsRamBarHeightDialog.findViewById(R.id.apply);

                            QsRamBarHeightSeek.setMax(QsRamBarHeightSeekMax);
                            // A missing key starts at 1. The minus listener never goes below 1,
                            // but dragging the bar can still reach 0.
                            QsRamBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_height", 1);
                            QsRamBarHeightSeek.setProgress(QsRamBarHeightProgress);
                            QsRamBarHeightValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_height_title) + ": " + QsRamBarHeightProgress);
                            QsRamBarHeightSeek.setOnSeekBarChangeListener(QsRamBarHeightSeekListener);
                            add.setOnClickListener(QsRamBarHeightPlusListener);
                            minus.setOnClickListener(QsRamBarHeightMinusListener);
                            apply.setOnClickListener(QsRamBarHeightApplyListener);
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
                // The summary shows the stored height, or 1 when the key is unset.
                QsRamBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_height", 1);
                pref.setSummary(getString(R.string.tweaks_qs_ram_bar_height_title)
                        + " " + getString(R.string.preference_summary_current_value) + " " + QsRamBarHeightProgress + ")");
            }
        } else if (isOP8) {
            // isOP8 RAM bar height uses the same combined RAM bar condition: the check with 31,
            // 10, 0 must pass and the device must be below R.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 31, 10, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_height"));
            } else {
                pref = findPreference("tweaks_qs_ram_bar_height");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            QsRamBarHeightDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsRamBarHeight);
                            QsRamBarHeightDialog.show();
                            QsRamBarHeightSeek = QsRamBarHeightDialog.findViewById(R.id.seekbar1);
                            QsRamBarHeightValue = QsRamBarHeightDialog.findViewById(R.id.seek1Value);
                            Button minus = QsRamBarHeightDialog.findViewById(R.id.minus1);
                            Button add = QsRamBarHeightDialog.findViewById(R.id.add1);
                            Button apply = QsRamBarHeightDialog.findViewById(R.id.apply);

                            QsRamBarHeightSeek.setMax(QsRamBarHeightSeekMax);
                            QsRamBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_height", 1);
                            QsRamBarHeightSeek.setProgress(QsRamBarHeightProgress);
                            QsRamBarHeightValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_height_title) + ": " + QsRamBarHeightProgress);
                            QsRamBarHeightSeek.setOnSeekBarChangeListener(QsRamBarHeightSeekListener);
                            add.setOnClickListener(QsRamBarHeightPlusListener);
                            minus.setOnClickListener(QsRamBarHeightMinusListener);
                            apply.setOnClickListener(QsRamBarHeightApplyListener);
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
                QsRamBarHeightProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_height", 1);
                pref.setSummary(getString(R.string.tweaks_qs_ram_bar_height_title)
                        + " " + getString(R.string.preference_summary_current_value) + " " + QsRamBarHeightProgress + ")");
            }
        }

        if (isOP6) {
            // isOP6 always loses the RAM bar corner radius seek preference.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_corner_radius"));
        } else if (isOP7) {
            // isOP7 corner radius uses the shared RAM bar gate "onePlus7", 30, 121, 0.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_corner_radius"));
            } else {
                pref = findPreference("tweaks_qs_ram_bar_corner_radius");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            QsRamBarCornerRadiusDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsRamBarCornerRadius);
                            QsRamBarCornerRadiusDialog.show();
                            QsRamBarCornerRadiusSeek = QsRamBarCornerRadiusDialog.findViewById(R.id.seekbar1);
                            QsRamBarCornerRadiusValue = QsRamBarCornerRadiusDialog.findViewById(R.id.seek1Value);
                            Button minus = QsRamBarCornerRadiusDialog.findViewById(R.id.minus1);
                            Button add = QsRamBarCornerRadiusDialog.findViewById(R.id.add1);
                            Button apply = QsRamBarCornerRadiusDialog.findViewById(R.id.apply);

                            QsRamBarCornerRadiusSeek.setMax(QsRamBarCornerRadiusSeekMax);
                            // A missing key starts at 0. The range is 0 to 30, and unlike height,
                            // minus may reach 0.
                            QsRamBarCornerRadiusProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_corner_radius", 0);
                            QsRamBarCornerRadiusSeek.setProgress(QsRamBarCornerRadiusProgress);
                            QsRamBarCornerRadiusValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_corner_radius_title) + ": " + QsRamBarCornerRadiusProgress);
                            QsRamBarCornerRadiusSeek.setOnSeekBarChangeListener(QsRamBarCornerRadiusSeekListener);
                            add.setOnClickListener(QsRamBarCornerRadiusPlusListener);
                            minus.setOnClickListener(QsRamBarCornerRadiusMinusListener);
                            apply.setOnClickListener(QsRamBarCornerRadiusApplyListener);
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
                // The summary shows the stored radius, or 0 when unset.
                QsRamBarCornerRadiusProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_corner_radius", 0);
                pref.setSummary(getString(R.string.tweaks_qs_ram_bar_corner_radius_title)
                        + " " + getString(R.string.preference_summary_current_value) + " " + QsRamBarCornerRadiusProgress + ")");
            }
        } else if (isOP8) {
            // isOP8 corner radius uses the same combined RAM bar condition as the other RAM bar
            // controls.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 31, 10, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getPreferenceScreen().removePreference(findPreference("tweaks_qs_ram_bar_corner_radius"));
            } else {
                pref = findPreference("tweaks_qs_ram_bar_corner_radius");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            QsRamBarCornerRadiusDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsRamBarCornerRadius);
                            QsRamBarCornerRadiusDialog.show();
                            QsRamBarCornerRadiusSeek = QsRamBarCornerRadiusDialog.findViewById(R.id.seekbar1);
                            QsRamBarCornerRadiusValue = QsRamBarCornerRadiusDialog.findViewById(R.id.seek1Value);
                            Button minus = QsRamBarCornerRadiusDialog.findViewById(R.id.minus1);
                            Button add = QsRamBarCornerRadiusDialog.findViewById(R.id.add1);
                            Button apply = QsRamBarCornerRadiusDialog.findViewById(R.id.apply);

                            QsRamBarCornerRadiusSeek.setMax(QsRamBarCornerRadiusSeekMax);
                            QsRamBarCornerRadiusProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_corner_radius", 0);
                            QsRamBarCornerRadiusSeek.setProgress(QsRamBarCornerRadiusProgress);
                            QsRamBarCornerRadiusValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_corner_radius_title) + ": " + QsRamBarCornerRadiusProgress);
                            QsRamBarCornerRadiusSeek.setOnSeekBarChangeListener(QsRamBarCornerRadiusSeekListener);
                            add.setOnClickListener(QsRamBarCornerRadiusPlusListener);
                            minus.setOnClickListener(QsRamBarCornerRadiusMinusListener);
                            apply.setOnClickListener(QsRamBarCornerRadiusApplyListener);
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
                QsRamBarCornerRadiusProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_corner_radius", 0);
                pref.setSummary(getString(R.string.tweaks_qs_ram_bar_corner_radius_title)
                        + " " + getString(R.string.preference_summary_current_value) + " " + QsRamBarCornerRadiusProgress + ")");
            }
        }

        // QS outline width
        if (!isOP8) {
            // The outline width seek preference exists only on isOP8, and only when the check with
            // "onePlus8", 44, 21, 0 passes. These are the same conditions as the outline
            // accent-link switch.
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_outline_width"));
        } else if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 44, 21, 0)) {
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_outline_width"));
        } else {
            pref = findPreference("tweaks_qs_outline_width");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        QsBackgroundOutlineDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eQsOutlineWidth);
                        QsBackgroundOutlineDialog.show();
                        QsBackgroundOutlineSeek = QsBackgroundOutlineDialog.findViewById(R.id.seekbar1);
                        QsBackgroundOutlineValue = QsBackgroundOutlineDialog.findViewById(R.id.seek1Value);
                        Button minus = QsBackgroundOutlineDialog.findViewById(R.id.minus1);
                        Button add = QsBackgroundOutlineDialog.findViewById(R.id.add1);
                        Button apply = QsBackgroundOutlineDialog.findViewById(R.id.apply);

                        QsBackgroundOutlineSeek.setMax(QsBackgroundOutlineSeekMax);
                        // A missing key starts at 3, within the 1 to 20 range that the plus and
                        // minus buttons keep.
                        QsBackgroundOutlineProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_outline_width", 3);
                        QsBackgroundOutlineSeek.setProgress(QsBackgroundOutlineProgress);
                        QsBackgroundOutlineValue.setText(getResources().getString(R.string.tweaks_qs_outline_width_title) + ": " + QsBackgroundOutlineProgress);
                        QsBackgroundOutlineSeek.setOnSeekBarChangeListener(QsBackgroundOutlineSeekListener);
                        add.setOnClickListener(QsBackgroundOutlinePlusListener);
                        minus.setOnClickListener(QsBackgroundOutlineMinusListener);
                        apply.setOnClickListener(QsBackgroundOutlineApplyListener);
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }
            });
            // The summary shows the stored width, or 3 when unset.
            QsBackgroundOutlineProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_qs_outline_width", 3);
            pref.setSummary(getString(R.string.tweaks_qs_outline_width_title)
                    + " " + getString(R.string.preference_summary_current_value) + " " + QsBackgroundOutlineProgress + ")");
        }

        // Last removals for isOP8. The slider position and lockscreen scrim sections never bound
        // these preferences for isOP8, and the clock color has already had its licence state
        // applied; all three are taken off the screen here.
        if (isOP8) {
            getPreferenceScreen().removePreference(statusbarClockColor);
            getPreferenceScreen().removePreference(findPreference("tweaks_brightness_slider_position"));
            getPreferenceScreen().removePreference(findPreference("tweaks_qs_scrim_lockscreen"));
        }
    }

    // QS Outline Width Listeners

    private final int QsBackgroundOutlineSeekMax = 20;

    /**
     * Adds one per tap and stops once the value equals QsBackgroundOutlineSeekMax, 20. setProgress
     * then fires the seek listener as well, which stores the same value again.
     */
    private final View.OnClickListener QsBackgroundOutlinePlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsBackgroundOutlineProgress != QsBackgroundOutlineSeekMax) {
                QsBackgroundOutlineProgress++;
                QsBackgroundOutlineValue.setText(getResources().getString(R.string.tweaks_qs_outline_width_title) + ": " + QsBackgroundOutlineProgress);
                QsBackgroundOutlineSeek.setProgress(QsBackgroundOutlineProgress);
            }
        }
    };

    /**
     * Subtracts one per tap but stops at 1, so a width of 3 reaches 1 after two taps and then
     * stays there. A drag on the bar can still reach 0.
     */
    private final View.OnClickListener QsBackgroundOutlineMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsBackgroundOutlineProgress > 1) {
                QsBackgroundOutlineProgress--;
                QsBackgroundOutlineValue.setText(getResources().getString(R.string.tweaks_qs_outline_width_title) + ": " + QsBackgroundOutlineProgress);
                QsBackgroundOutlineSeek.setProgress(QsBackgroundOutlineProgress);
            }
        }
    };

    /**
     * The progress is captured before the write and rebuild, so the value that is logged is the
     * one that was applied.
     */
    private final View.OnClickListener QsBackgroundOutlineApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tempProgress = QsBackgroundOutlineProgress;

            try {
                // Persists the width, then rebuilds so the outline width summary shows the new
                // number.
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_outline_width", tempProgress);
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }
            // Toast the value
            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_qs_outline_width_title) + ": " + QsBackgroundOutlineProgress);
            // Closes the dialog through the field. The rebuild above does not touch that field, so
            // it is still the dialog that was opened.
            QsBackgroundOutlineDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + tempProgress);
        }
    };

    private final SeekBar.OnSeekBarChangeListener QsBackgroundOutlineSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for drags and for the plus and minus setProgress calls alike. It keeps the
            // label and QsBackgroundOutlineProgress in step with the bar, and apply reads that
            // field.
            QsBackgroundOutlineValue.setText(getResources().getString(R.string.tweaks_qs_outline_width_title) + ": " + progress);
            QsBackgroundOutlineProgress = progress;
        }

        // Touch start and stop need no handling, because progress is tracked continuously in
        // onProgressChanged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // QS RAM bar corner radius Listeners

    private final int QsRamBarCornerRadiusSeekMax = 30;

    /**
     * Stops at QsRamBarCornerRadiusSeekMax, 30. For example, 29 becomes 30 and a further tap does
     * nothing.
     */
    private final View.OnClickListener QsRamBarCornerRadiusPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsRamBarCornerRadiusProgress != QsRamBarCornerRadiusSeekMax) {
                QsRamBarCornerRadiusProgress++;
                QsRamBarCornerRadiusValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_corner_radius_title) + ": " + QsRamBarCornerRadiusProgress);
                QsRamBarCornerRadiusSeek.setProgress(QsRamBarCornerRadiusProgress);
            }
        }
    };

    /**
     * The corner radius may go down to 0, unlike height and outline width, which stop at 1.
     */
    private final View.OnClickListener QsRamBarCornerRadiusMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsRamBarCornerRadiusProgress != 0) {
                QsRamBarCornerRadiusProgress--;
                QsRamBarCornerRadiusValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_corner_radius_title) + ": " + QsRamBarCornerRadiusProgress);
                QsRamBarCornerRadiusSeek.setProgress(QsRamBarCornerRadiusProgress);
            }
        }
    };

    /**
     * Writes the captured radius and rebuilds so the summary updates, then toasts and dismisses. A
     * failed write still ends with the value toast and the dialog closed.
     */
    private final View.OnClickListener QsRamBarCornerRadiusApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tempProgress = QsRamBarCornerRadiusProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_corner_radius", tempProgress);
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_qs_ram_bar_corner_radius_title) + ": " + QsRamBarCornerRadiusProgress);
            QsRamBarCornerRadiusDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + tempProgress);
        }
    };

    /**
     * Keeps QsRamBarCornerRadiusProgress equal to the bar position, so plus, minus and apply
     * continue from wherever a drag left it.
     */
    private final SeekBar.OnSeekBarChangeListener QsRamBarCornerRadiusSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QsRamBarCornerRadiusValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_corner_radius_title) + ": " + progress);
            QsRamBarCornerRadiusProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // QS RAM bar height Listeners

    private final int QsRamBarHeightSeekMax = 20;

    /**
     * Stops at QsRamBarHeightSeekMax, 20.
     */
    private final View.OnClickListener QsRamBarHeightPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsRamBarHeightProgress != QsRamBarHeightSeekMax) {
                QsRamBarHeightProgress++;
                QsRamBarHeightValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_height_title) + ": " + QsRamBarHeightProgress);
                QsRamBarHeightSeek.setProgress(QsRamBarHeightProgress);
            }
        }
    };

    /**
     * Stops at 1. A stored height of 1, which is also the default, makes minus do nothing.
     */
    private final View.OnClickListener QsRamBarHeightMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsRamBarHeightProgress > 1) {
                QsRamBarHeightProgress--;
                QsRamBarHeightValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_height_title) + ": " + QsRamBarHeightProgress);
                QsRamBarHeightSeek.setProgress(QsRamBarHeightProgress);
            }
        }
    };

    /**
     * Writes the captured height and rebuilds. The value toast uses the progress field, which
     * holds the same value because nothing runs between capture and toast that changes it.
     */
    private final View.OnClickListener QsRamBarHeightApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tempProgress = QsRamBarHeightProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_ram_bar_height", tempProgress);
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_qs_ram_bar_height_title) + ": " + QsRamBarHeightProgress);
            QsRamBarHeightDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + tempProgress);
        }
    };

    /**
     * Keeps QsRamBarHeightProgress equal to the bar position, so apply saves whatever the bar
     * shows.
     */
    private final SeekBar.OnSeekBarChangeListener QsRamBarHeightSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QsRamBarHeightValue.setText(getResources().getString(R.string.tweaks_qs_ram_bar_height_title) + ": " + progress);
            QsRamBarHeightProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // QS blur background Listeners

    private final int QsBlurSeekMax = 100;

    /**
     * Stops at QsBlurSeekMax, 100.
     */
    private final View.OnClickListener QsBlurPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsBlurProgress != QsBlurSeekMax) {
                QsBlurProgress++;
                QsBlurValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_amount_title) + ": " + QsBlurProgress);
                QsBlurSeek.setProgress(QsBlurProgress);
            }
        }
    };

    /**
     * Stops at 0, the lower end of the blur range.
     */
    private final View.OnClickListener QsBlurMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsBlurProgress != 0) {
                QsBlurProgress--;
                QsBlurValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_amount_title) + ": " + QsBlurProgress);
                QsBlurSeek.setProgress(QsBlurProgress);
            }
        }
    };

    /**
     * Writes the captured blur amount, rebuilds so the blur summary updates, toasts the value and
     * closes the dialog.
     */
    private final View.OnClickListener QsBlurApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tempProgress = QsBlurProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_blur", tempProgress);
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_statusbar_blur_amount_title) + ": " + QsBlurProgress);
            QsBlurDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + tempProgress);
        }
    };

    /**
     * Keeps QsBlurProgress equal to the bar position, so a value set by dragging is what apply
     * writes.
     */
    private final SeekBar.OnSeekBarChangeListener QsBlurSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QsBlurValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_amount_title) + ": " + progress);
            QsBlurProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // QS blur background alpha Listeners

    private final int QsBlurAlphaSeekMax = 100;

    /**
     * Stops at QsBlurAlphaSeekMax, 100. With the default alpha of 100, plus does nothing until
     * minus or a drag lowers it.
     */
    private final View.OnClickListener QsBlurAlphaPlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsBlurAlphaProgress != QsBlurAlphaSeekMax) {
                QsBlurAlphaProgress++;
                QsBlurAlphaValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_alpha_title) + ": " + QsBlurAlphaProgress);
                QsBlurAlphaSeek.setProgress(QsBlurAlphaProgress);
            }
        }
    };

    /**
     * Stops at 0.
     */
    private final View.OnClickListener QsBlurAlphaMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QsBlurAlphaProgress != 0) {
                QsBlurAlphaProgress--;
                QsBlurAlphaValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_alpha_title) + ": " + QsBlurAlphaProgress);
                QsBlurAlphaSeek.setProgress(QsBlurAlphaProgress);
            }
        }
    };

    /**
     * Writes the captured alpha, rebuilds so the alpha summary updates, then toasts and dismisses.
     * The toast and dismiss still run after a failed write.
     */
    private final View.OnClickListener QsBlurAlphaApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int tempProgress = QsBlurAlphaProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_qs_blur_alpha", tempProgress);
                populateFragment(true);
                Log.d(getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_statusbar_blur_alpha_title) + ": " + QsBlurAlphaProgress);
            QsBlurAlphaDialog.dismiss();
            Log.d(getClass().getName(), "Successful!" + tempProgress);
        }
    };

    /**
     * Keeps QsBlurAlphaProgress equal to the bar position; both the buttons and apply use this
     * field.
     */
    private final SeekBar.OnSeekBarChangeListener QsBlurAlphaSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            QsBlurAlphaValue.setText(getResources().getString(R.string.tweaks_statusbar_blur_alpha_title) + ": " + progress);
            QsBlurAlphaProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
