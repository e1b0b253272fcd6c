/*
 * Builds a screen of status-bar settings from an XML preference resource, then trims and wires it
 * according to device flags. Each control mirrors a Settings.System key: the key is read when the
 * screen is built and written back when the user toggles a switch, picks a list entry or applies a
 * seek dialog. Three static flags loaded from default SharedPreferences, together with
 * MainActivity.isEnvironmentHigherThanOrEqual checks, decide which items are removed and which get
 * listeners. Many handlers call populateFragment(true), which clears and re-inflates the whole
 * screen so enabled states and summaries derived from other keys are worked out again. Each seek
 * dialog shares a set of fields (dialog, bar, label, progress) between the click handler that
 * opens it and the plus, minus, apply and seek-bar listeners declared after populateFragment.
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
import com.ice.box.helpers.RootUtils;
import com.ice.box.helpers.SeekDialog;
import com.ice.box.helpers.TweaksHelper;

/**
 * A PreferenceFragmentCompat whose entire hierarchy comes from populateFragment. Apart from
 * onCreatePreferences it overrides no lifecycle callbacks, so every field is set either during a
 * build or by a listener that a build installed.
 */
public class StatusbarPreference extends PreferenceFragmentCompat {
    /**
     * Scratch references reused by one section of populateFragment after another. The installed
     * listeners never read them; they use the preference passed into each callback. Reassigning
     * these in a later section therefore cannot redirect a listener attached earlier.
     */
    Preference pref;
    SwitchPreference checkPref;
    /**
     * Holds the switch state just read from Settings.System. It only means something between its
     * assignment and the setChecked call that follows in the same section.
     */
    boolean checked;
    /**
     * Public and static, so every instance shares them and other classes can read them. Each build
     * overwrites them from SharedPreferences. Sections test them with if/else-if chains whose
     * order varies: most test isOP6 first, but the battery bar tests isOP7 first. If more than one
     * flag were true, whichever is tested first wins, section by section.
     */
    public static boolean isOP6 = false;
    public static boolean isOP7 = false;
    public static boolean isOP8 = false;
    /**
     * Recreated with the current context at the start of every build. Listeners reach these
     * through the fields, so they always use the objects from the latest build, not the ones that
     * existed when they were attached.
     */
    private TweaksHelper tweaksHelper;
    private SeekDialog seekDialog;

    /**
     * Passed to SeekBar.setMax for the three size dialogs. The plus buttons stop at these values
     * and the minus buttons stop at 0, so the buttons keep size progress within 0 to 20.
     */
    private final int clockSizeSeekMax = 20;
    private final int dateSizeSeekMax = 20;
    private final int daySizeSeekMax = 20;
    /**
     * Maximum for the notification-count bar. It equals the default used when
     * tweaks_max_notifications is unset, so an unset key opens the dialog at the top of its range.
     */
    private final int maxNotifsSeekMax = 40;

    /**
     * Assigned each time a seek dialog is opened and read by the matching plus, minus, apply and
     * seek-bar listeners. Those listeners must only run after the click handler that opens the
     * dialog has filled these fields, which holds because they are attached to that dialog's own
     * views.
     */
    private AlertDialog maxNotifsDialog;
    private SeekBar maxNotifsSeek;
    private TextView maxNotifsValue;
    private AlertDialog daySizeDialog;
    private SeekBar daySizeSeek;
    private TextView daySizeValue;
    private AlertDialog dateSizeDialog;
    private SeekBar dateSizeSeek;
    private TextView dateSizeValue;
    private AlertDialog clockSizeDialog;
    private SeekBar clockSizeSeek;
    private TextView clockSizeValue;

    /**
     * Working value for each seek dialog. It is seeded from Settings.System at build time and
     * again when the dialog opens, changed by the buttons and the bar, and written to system
     * settings only by the apply listener.
     */
    private int maxNotifsProgress;
    private int daySizeProgress;
    private int dateSizeProgress;
    private int clockSizeProgress;

    /**
     * Clock-position list. Its entries and entry values are swapped between two array resources
     * depending on the flags before any value index is chosen.
     */
    ListPreference mClockPos;

    /**
     * The framework calls this to create the screen. Later rebuilds bypass it: listeners call
     * populateFragment(true) directly.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
                populateFragment(false);
    }

    /**
     * Inflates statusbar_preferences, then goes through the sections in a fixed order, removing
     * items that the current flag or the MainActivity environment check rules out and attaching
     * listeners to the rest. With reset true it first empties the screen, so the same inflation
     * and wiring run from scratch. Any listener that changes a key this method reads uses that
     * path to refresh enabled states and summaries.
     */
    private void populateFragment(Boolean reset)
    {
        // First build: the screen is still empty, so the resource is inflated straight away.
        if(!reset) {
            addPreferencesFromResource(R.xml.statusbar_preferences);
        }
        else{
            // Clearing before re-inflating keeps every item from being added a second time. A
            // failure here is only logged, and inflation still goes ahead.
            try {
                getPreferenceScreen().removeAll();
            } catch (Exception e) {
                Log.d(this.getClass().getName(), "Failed");
            }
            // Re-inflation restores every item to its XML defaults, including items that an
            // earlier build removed or disabled. The sections below then apply the rules again.
            addPreferencesFromResource(R.xml.statusbar_preferences);
        }
        // Created before any section runs because the error toasts and the seek dialogs opened by
        // the listeners go through these objects.
        tweaksHelper = new TweaksHelper(getContext());
        seekDialog = new SeekDialog(getContext());
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Each flag defaults to false when its key is absent. With all three false, most sections
        // leave their items as inflated with no listener. Only the clock position, the three size
        // items and the colour buttons are still wired, through their else branches.
        isOP7 = sharedPref.getBoolean("isOP7", false);
        isOP6 = sharedPref.getBoolean("isOP6", false);
        isOP8 = sharedPref.getBoolean("isOP8", false);

        /* Double Tap to Sleep Settings */
        pref = findPreference("tweaks_double_tap_sleep");
        // Both names refer to the same item. pref is used to attach the click listener, and
        // checkPref, typed as SwitchPreference, is used for setChecked. The state shown comes from
        // Settings.System, not from the switch's own stored preference, so on every build the
        // system key decides what the switch shows.
        checkPref = findPreference("tweaks_double_tap_sleep");
        // An unset key counts as 0, so the switch shows off until the key has been written as 1.
        checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_double_tap_sleep", 0) == 1);
        checkPref.setChecked(checked);
        // Every switch in this class follows this pattern: read the key, set the switch, and on
        // click write 1 or 0 back. Only the listener bodies that rebuild the screen differ.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The switch has already toggled by the time its click listener runs, so isChecked
                // gives the new state. True is stored as 1 and false as 0.
                SwitchPreference sp = (SwitchPreference) preference;
                int value = sp.isChecked() ? 1 : 0;
                try {
                    // putInt can throw, for example when the app is not allowed to write system
                    // settings. The catch turns that into the write-error toast and returns false
                    // instead of letting the exception leave the callback.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_double_tap_sleep", value);
                    // Inside the anonymous listener, this refers to the listener, so the log tag
                    // is the listener's generated class name, not the fragment's.
                    Log.d(this.getClass().getName(), "Successful!");
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
                return true;
            }
        });
        /* Double Tap to Sleep Settings */

        /* Statusbar Brightness Control */
        if(isOP6){
            // On isOP6 the brightness item is dropped outright, with no environment check.
            pref = findPreference("tweaks_statusbar_brightness_control");
            getPreferenceScreen().removePreference(pref);
        }
        else if (isOP7) {
            // On isOP7 the item stays only when MainActivity.isEnvironmentHigherThanOrEqual
            // returns true for these arguments. Otherwise it is removed and no listener is
            // attached.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 20, 70, 0)) {
                pref = findPreference("tweaks_statusbar_brightness_control");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_statusbar_brightness_control");
                checkPref = findPreference("tweaks_statusbar_brightness_control");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_brightness_control", 0) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_brightness_control", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if (isOP8) {
            // isOP8 removes the item unconditionally, as isOP6 does. With no flag set, the item
            // stays as inflated and has no listener.
            pref = findPreference("tweaks_statusbar_brightness_control");
            getPreferenceScreen().removePreference(pref);
        }
        /* Statusbar Brightness Control */

        /* Statusbar Peek */
        if(isOP6) {
            // Peek has a separate environment check for each flag, each with its own arguments.
            // The branches that keep the item are otherwise identical.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 91, 63, 0)) {
                pref = findPreference("tweaks_statusbar_peek");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_statusbar_peek");
                checkPref = findPreference("tweaks_statusbar_peek");
                // Unlike most switches here, an unset peek key defaults to 1, so the switch starts
                // on until the key has been written as 0.
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_peek", 1) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_peek", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP7) {
            // isOP7 variant of the peek check: the wiring is the same and only the arguments
            // passed to the check differ.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 2, 10, 0)) {
                pref = findPreference("tweaks_statusbar_peek");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_statusbar_peek");
                checkPref = findPreference("tweaks_statusbar_peek");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_peek", 1) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_peek", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP8){
            // isOP8 variant: same wiring as the two branches above, with its own check arguments.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 36, 10, 0)) {
                pref = findPreference("tweaks_statusbar_peek");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_statusbar_peek");
                checkPref = findPreference("tweaks_statusbar_peek");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_peek", 1) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_peek", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        /* Statusbar Peek */

        /* Battery Bar */
        if(isOP7) {
            // The battery bar is the only section that tests isOP7 first. When the check fails,
            // all five battery-bar items, including the header, are removed together so the header
            // is not left above an empty group.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 9, 12, 0)) {
                pref = findPreference("tweaks_battery_bar");
                getPreferenceScreen().removePreference(pref);
                pref = findPreference("tweaks_battery_bar_animate");
                getPreferenceScreen().removePreference(pref);
                pref = findPreference("tweaks_battery_bar_color");
                getPreferenceScreen().removePreference(pref);
                pref = findPreference("tweaks_battery_bar_style");
                getPreferenceScreen().removePreference(pref);
                pref = findPreference("battery_bar_header");
                getPreferenceScreen().removePreference(pref);
            } else {
                // Three battery-bar keys are wired as switches in the same way.
                // tweaks_battery_bar_color is left as inflated, and thickness is handled in its
                // own section further down.
                pref = findPreference("tweaks_battery_bar");
                checkPref = findPreference("tweaks_battery_bar");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_battery_bar", 0)==1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_battery_bar", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });

                // Animation flag for the bar. An unset key reads as off, and clicks store 1 or 0
                // just like the main toggle.
                pref = findPreference("tweaks_battery_bar_animate");
                checkPref = findPreference("tweaks_battery_bar_animate");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_battery_bar_animate", 0)==1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_battery_bar_animate", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });

                // The style key is handled as a switch, so this screen only ever stores 0 or 1 for
                // it.
                pref = findPreference("tweaks_battery_bar_style");
                checkPref = findPreference("tweaks_battery_bar_style");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_battery_bar_style", 0) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_battery_bar_style", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }

        else if(isOP6) {
            // isOP6 removes the same five items with no environment check. Thickness is removed
            // later, in the thickness section.
            pref = findPreference("tweaks_battery_bar");

            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_animate");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_color");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_style");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("battery_bar_header");
            getPreferenceScreen().removePreference(pref);
        }
        else if(isOP8) {
            // The thickness section below has no isOP8 branch, so this is the only place isOP8
            // removes that key. Once removed, findPreference no longer returns it.
            pref = findPreference("tweaks_battery_bar");

            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_animate");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_color");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_style");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("battery_bar_header");
            getPreferenceScreen().removePreference(pref);
            pref = findPreference("tweaks_battery_bar_thickness");
            getPreferenceScreen().removePreference(pref);
        }
        /* Battery Bar */

        /* Accent Statusbar */
        if(isOP6) {
            // Accent status bar: gated per flag by the environment check, as peek is. The branches
            // that keep it also rebuild the screen after a successful write.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 96, 100, 0)) {
                pref = findPreference("tweaks_accent_statusbar");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_accent_statusbar");
                checkPref = findPreference("tweaks_accent_statusbar");
                // Kept in a local rather than the shared checked field. The same key is read again
                // near the end of the build to decide whether the colour items are disabled.
                boolean accentChecked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_accent_statusbar", 0)==1);
                checkPref.setChecked(accentChecked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_accent_statusbar", value);
                            // The rebuild runs inside this click callback and replaces the whole
                            // hierarchy, including the switch that was just clicked. If putInt
                            // throws, control jumps to the catch and the rebuild is skipped.
                            populateFragment(true); //reloads the fragment
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                pref = findPreference("tweaks_accent_statusbar");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_accent_statusbar");
                checkPref = findPreference("tweaks_accent_statusbar");
                boolean accentChecked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_accent_statusbar", 0)==1);
                checkPref.setChecked(accentChecked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_accent_statusbar", value);
                            // The rebuild is needed because the color items near the end are
                            // enabled or disabled according to tweaks_accent_statusbar, which is
                            // only read while building.
                            populateFragment(true); //reloads the fragment
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP8) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 40, 10, 0)) {
                pref = findPreference("tweaks_accent_statusbar");
                getPreferenceScreen().removePreference(pref);
            } else {
                pref = findPreference("tweaks_accent_statusbar");
                checkPref = findPreference("tweaks_accent_statusbar");
                boolean accentChecked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_accent_statusbar", 0)==1);
                checkPref.setChecked(accentChecked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_accent_statusbar", value);
                            // Same rebuild as the other two accent branches. Only the check
                            // arguments above differ.
                            populateFragment(true); //reloads the fragment
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        /* Accent Statusbar */

        /* Statusbar Clock Settings */
        if(isOP6) {
            // isOP6 drops the day toggle here. isOP8 keeps it through this section but removes it
            // at the end of the build, and with no flag it stays unwired.
            getPreferenceScreen().removePreference(findPreference("tweaks_show_statusbar_day"));
        }
        else if(isOP7) {
            // The day and date toggles and the isOP7 clock lists below all pass these same check
            // arguments, so on isOP7 they appear or disappear as a group.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_show_statusbar_day"));
            } else {
                pref = findPreference("tweaks_show_statusbar_day");
                checkPref = findPreference("tweaks_show_statusbar_day");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_show_statusbar_day", 0) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_show_statusbar_day", value);
                            Log.d(this.getClass().getName(), "Successful!");
                            // Rebuilds so that tweaks_statusbar_date_layout, whose enabled state
                            // is computed from this key and tweaks_show_statusbar_date, is
                            // evaluated again.
                            populateFragment(true);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }

        }
        // Date toggle: gated and wired exactly like the day toggle, with its own key.
        if(isOP6) {
            getPreferenceScreen().removePreference(findPreference("tweaks_show_statusbar_date"));
        }
        else if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_show_statusbar_date"));
            } else {
                pref = findPreference("tweaks_show_statusbar_date");
                checkPref = findPreference("tweaks_show_statusbar_date");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_show_statusbar_date", 0) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_show_statusbar_date", value);
                            Log.d(this.getClass().getName(), "Successful!");
                            // Rebuilds for the same reason as the day toggle: the date layout list
                            // depends on both show keys.
                            populateFragment(true);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        // Seconds uses different isOP7 check arguments from the day and date toggles, and isOP8
        // removes it here rather than at the end of the build.
        if(isOP6) {
            getPreferenceScreen().removePreference(findPreference("tweaks_clock_seconds"));
        }
        else if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 31, 122, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_clock_seconds"));
            } else {
                pref = findPreference("tweaks_clock_seconds");
                checkPref = findPreference("tweaks_clock_seconds");
                checked = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_clock_seconds", 0) == 1);
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SwitchPreference sp = (SwitchPreference) preference;
                        int value = sp.isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_clock_seconds", value);
                            Log.d(this.getClass().getName(), "Successful!");
                            // Rebuilds after writing, like the day and date toggles. A failed
                            // write skips the rebuild because the exception goes straight to the
                            // catch.
                            populateFragment(true);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP8){
            // The only clock toggle that isOP8 removes inside its own section.
            getPreferenceScreen().removePreference(findPreference("tweaks_clock_seconds"));
        }
        /* Battery Bar Thickness */
        if(isOP7) {
            // Thickness passes the same check arguments as the battery bar, so on isOP7 the two
            // appear or disappear together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 9, 12, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_battery_bar_thickness"));
            } else {
                // getString works on a key written with putInt because system settings are stored
                // as text. The stored number is then mapped to a list position.
                ListPreference batteryPref = findPreference("tweaks_battery_bar_thickness");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_battery_bar_thickness");

                // An unset key selects the first entry. Stored text "1" to "4" selects positions 0
                // to 3; for example "3" selects index 2. Any other text leaves the list at
                // whatever value it loaded for itself.
                if (value == null)
                    batteryPref.setValueIndex(0);
                else {
                    switch (value) {
                        case "1":
                            batteryPref.setValueIndex(0);
                            break;
                        case "2":
                            batteryPref.setValueIndex(1);
                            break;
                        case "3":
                            batteryPref.setValueIndex(2);
                            break;
                        case "4":
                            batteryPref.setValueIndex(3);
                            break;
                    }
                }

                // Converts the chosen entry value to an int and writes it to the system key.
                // Returning true lets the ListPreference keep the new value; returning false keeps
                // the old one.
                batteryPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        // Finds newValue among the entry values. When it matches, entries[index]
                        // is just newValue. When nothing matches, index stays 0 and the first
                        // entry's value is written.
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        // Entry values must be integer text. Parsing happens before the try, so a
                        // NumberFormatException here does not become the write-error toast.
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_battery_bar_thickness", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        // No rebuild follows this write. The list already shows the picked entry,
                        // and no other item on the screen reads this key.
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            // isOP6 removes thickness here, since it was not among the five isOP6 battery-bar
            // removals above.
            getPreferenceScreen().removePreference(findPreference("tweaks_battery_bar_thickness"));
        }
        /* Battery Bar Thickness */

        mClockPos = findPreference("tweaks_clock_position");
        // The single | is a non-short-circuit or: the result is true when either flag is set.
        // isOP6 and the no-flag case take the other pair of arrays.
        if(isOP7|isOP8)
        {
            // Entries and values are replaced before any setValueIndex call, so the positions
            // below refer to the newly set arrays.
            mClockPos.setEntries(R.array.op7_tweaks_clock_position_entries);
            mClockPos.setEntryValues(R.array.op7_tweaks_clock_position_values);
            String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_clock_position");
            if (TweaksHelper.isEmptyString(value))
                mClockPos.setValueIndex(0);
            else {
                // In this array pair, stored "0" and "1" keep their positions, "3" selects index 2
                // and "2" selects index 3. Unknown text leaves the loaded value unchanged.
                switch (value) {
                    case "0":
                        mClockPos.setValueIndex(0);
                        break;
                    case "1":
                        mClockPos.setValueIndex(1);
                        break;
                    case "3":
                        mClockPos.setValueIndex(2);
                        break;
                    case "2":
                        mClockPos.setValueIndex(3);
                        break;
                }
            }
        }
        else {
            mClockPos.setEntries(R.array.op_tweaks_clock_position_entries);
            mClockPos.setEntryValues(R.array.op_tweaks_clock_position_values);
            String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_clock_position");
            if (TweaksHelper.isEmptyString(value))
                mClockPos.setValueIndex(0);
            else {
                // Here stored "0" to "3" select the index with the same number; for example "2"
                // selects index 2.
                switch (value) {
                    case "0":
                        mClockPos.setValueIndex(0);
                        break;
                    case "1":
                        mClockPos.setValueIndex(1);
                        break;
                    case "2":
                        mClockPos.setValueIndex(2);
                        break;
                    case "3":
                        mClockPos.setValueIndex(3);
                        break;
                }
            }
        }
        // One listener serves both array pairs because it looks the chosen value up in whichever
        // entry values the list holds at that moment.
        mClockPos.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ListPreference lp = (ListPreference) preference;
                CharSequence[] entries = lp.getEntryValues();
                int index = 0;
                for (int i = 0; i < entries.length; i++) {
                    if (entries[i].equals(newValue)) {
                        index = i;
                        break;
                    }
                }
                int value = Integer.parseInt("" + entries[index]);

                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_clock_position", value);
                    Log.d(this.getClass().getName(), "Successful!");
                    // The rebuild runs the mapping above again, so the list's selected position is
                    // derived from the number just stored.
                    populateFragment(true);
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
                return true;
            }
        });
        if(isOP7) {
            // Day style and the following isOP7 clock lists share these check arguments. isOP6
            // removes them in their own sections, while isOP8 removes them only at the end of the
            // build.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_style"));
            } else {
                ListPreference statusbarDayStyle = findPreference("tweaks_statusbar_day_style");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_day_style");

                // Only an unset key forces the first entry. Otherwise the list keeps the value
                // from its own stored preference, which this code does not compare with the system
                // key.
                if (TweaksHelper.isEmptyString(value))
                    statusbarDayStyle.setValueIndex(0);

                statusbarDayStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_day_style", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_style"));
        }

        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_year_style"));
            } else {
                // Year style repeats the day-style pattern exactly, with its own key: first entry
                // when unset, and the chosen entry written as an int.
                ListPreference statusbarYearStyle = findPreference("tweaks_statusbar_year_style");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_year_style");

                if (TweaksHelper.isEmptyString(value))
                    statusbarYearStyle.setValueIndex(0);

                statusbarYearStyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_year_style", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_year_style"));
        }

        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_layout"));
            } else {
                // The layout list is enabled and selectable only when tweaks_show_statusbar_day or
                // tweaks_show_statusbar_date is 1. Because | is used, both keys are always read.
                // The day and date toggles rebuild the screen so this is evaluated again after
                // either changes.
                ListPreference statusbardatelayout = findPreference("tweaks_statusbar_date_layout");
                boolean enabled = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_show_statusbar_day",  0)==1) | (Settings.System.getInt(getContext().getContentResolver(), "tweaks_show_statusbar_date",  0)==1);
                if (enabled){
                    statusbardatelayout.setEnabled(true);
                    statusbardatelayout.setSelectable(true);
                }
                else{
                    statusbardatelayout.setEnabled(false);
                    statusbardatelayout.setSelectable(false);
                }
                // The value is read after the enabled state is set, and the same empty-value rule
                // as the other lists applies. A disabled list still shows its value.
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_date_layout");


                if (TweaksHelper.isEmptyString(value))
                    statusbardatelayout.setValueIndex(0);

                statusbardatelayout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_layout", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_layout"));
        }

        // Date format list: same gating, defaulting and write-as-int listener as the other isOP7
        // clock lists.
        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_format"));
            } else {
                ListPreference statusbardateformat = findPreference("tweaks_statusbar_date_format");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_date_format");

                if (TweaksHelper.isEmptyString(value))
                    statusbardateformat.setValueIndex(0);

                statusbardateformat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_format", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_format"));
        }

        // Hour font list: same pattern, with its own key. isOP8 removes it at the end of the
        // build.
        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_clock_hour_font"));
            } else {
                ListPreference statusbarclockhrfont = findPreference("tweaks_statusbar_clock_hour_font");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_clock_hour_font");

                if (TweaksHelper.isEmptyString(value))
                    statusbarclockhrfont.setValueIndex(0);

                statusbarclockhrfont.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_hour_font", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_clock_hour_font"));
        }

        // Date font list: same pattern, with its own key.
        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_font"));
            } else {
                ListPreference statusbardatefont = findPreference("tweaks_statusbar_date_font");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_date_font");

                if (TweaksHelper.isEmptyString(value))
                    statusbardatefont.setValueIndex(0);

                statusbardatefont.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_font", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_font"));
        }

        // Day font list: same pattern, with its own key.
        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_font"));
            } else {
                ListPreference statusbardayfont = findPreference("tweaks_statusbar_day_font");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_day_font");

                if (TweaksHelper.isEmptyString(value))
                    statusbardayfont.setValueIndex(0);

                statusbardayfont.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_day_font", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_font"));
        }

        // Date divider style list: same pattern, with its own key. It is the last of the isOP7
        // clock lists.
        if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_divider_style"));
            } else {
                ListPreference statusbarddstyle = findPreference("tweaks_statusbar_date_divider_style");
                String value = Settings.System.getString(getContext().getContentResolver(), "tweaks_statusbar_date_divider_style");

                if (TweaksHelper.isEmptyString(value))
                    statusbarddstyle.setValueIndex(0);

                statusbarddstyle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        ListPreference lp = (ListPreference) preference;
                        CharSequence[] entries = lp.getEntryValues();
                        int index = 0;
                        for (int i = 0; i < entries.length; i++) {
                            if (entries[i].equals(newValue)) {
                                index = i;
                                break;
                            }
                        }
                        int value = Integer.parseInt("" + entries[index]);

                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_divider_style", value);
                            Log.d(this.getClass().getName(), "Successful!");
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else if(isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_divider_style"));
        }
        /* Statusbar Clock Settings */

        /* Max Notifications */
        if(isOP6) {
            // Max notifications is removed on isOP6, gated by the environment check on isOP7 and
            // isOP8, and left unwired with no flag.
            getPreferenceScreen().removePreference(findPreference("tweaks_max_notifications"));
        }
        else if(isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 32, 123, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_max_notifications"));
            } else {
                pref = findPreference("tweaks_max_notifications");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // SeekDialog builds the dialog for this setting. show() comes before
                            // findViewById because an AlertDialog creates its content views when
                            // it is first shown.
                            maxNotifsDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eMaxNotifications);
                            maxNotifsDialog.show();
                            maxNotifsSeek = maxNotifsDialog.findViewById(R.id.seekbar1);
                            maxNotifsValue = maxNotifsDialog.findViewById(R.id.seek1Value);
                            Button minusSeek = maxNotifsDialog.findViewById(R.id.minus1);
                            Button plusSeek = maxNotifsDialog.findViewById(R.id.add1);
                            Button applyBtn = maxNotifsDialog.findViewById(R.id.apply);
                            // setMax runs first so that the following setProgress clamps the
                            // stored value to at most 40.
                            maxNotifsSeek.setMax(maxNotifsSeekMax);
                            // Read again on every open, so the dialog starts from the stored
                            // count, not from a change that was never applied the last time it was
                            // open.
                            maxNotifsProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_max_notifications", 40);
                            maxNotifsSeek.setProgress(maxNotifsProgress);
                            maxNotifsValue.setText(getResources().getString(R.string.tweaks_max_notifications_title) + ": " + maxNotifsProgress);
                            // Listeners are attached after the initial setProgress. From then on
                            // dragging, plus and minus all update maxNotifsProgress, which is what
                            // apply writes.
                            maxNotifsSeek.setOnSeekBarChangeListener(maxNotifsSeekListener);

                            plusSeek.setOnClickListener(maxNotifsPlusListener);
                            minusSeek.setOnClickListener(maxNotifsMinusListener);
                            applyBtn.setOnClickListener(maxNotifsApplyListener);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
                // The build-time summary shows the stored count, which defaults to 40. Applying
                // the dialog rebuilds the screen, so the summary follows the new value.
                maxNotifsProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_max_notifications", 40);
                pref.setSummary(getString(R.string.tweaks_max_notifications_title) + " " + getString(R.string.preference_summary_current_value) + " " + maxNotifsProgress + ")");
            }
        }
        else if(isOP8){
            // isOP8 branch: identical dialog wiring and summary, with its own check arguments.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 42, 20, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_max_notifications"));
            } else {
                pref = findPreference("tweaks_max_notifications");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            maxNotifsDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eMaxNotifications);
                            maxNotifsDialog.show();
                            maxNotifsSeek = maxNotifsDialog.findViewById(R.id.seekbar1);
                            maxNotifsValue = maxNotifsDialog.findViewById(R.id.seek1Value);
                            Button minusSeek = maxNotifsDialog.findViewById(R.id.minus1);
                            Button plusSeek = maxNotifsDialog.findViewById(R.id.add1);
                            Button applyBtn = maxNotifsDialog.findViewById(R.id.apply);
                            maxNotifsSeek.setMax(maxNotifsSeekMax);
                            maxNotifsProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_max_notifications", 40);
                            maxNotifsSeek.setProgress(maxNotifsProgress);
                            maxNotifsValue.setText(getResources().getString(R.string.tweaks_max_notifications_title) + ": " + maxNotifsProgress);
                            maxNotifsSeek.setOnSeekBarChangeListener(maxNotifsSeekListener);

                            plusSeek.setOnClickListener(maxNotifsPlusListener);
                            minusSeek.setOnClickListener(maxNotifsMinusListener);
                            applyBtn.setOnClickListener(maxNotifsApplyListener);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
                maxNotifsProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_max_notifications", 40);
                pref.setSummary(getString(R.string.tweaks_max_notifications_title) + " " + getString(R.string.preference_summary_current_value) + " " + maxNotifsProgress + ")");
            }
        }

        // Day size: on isOP6 it is gated by the environment check and gets no summary. Every other
        // case, including no flag, takes the else branch, and isOP8 removes the item again at the
        // end of the build.
        if(isOP6) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 94, 80, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_size"));
            } else {
                pref = findPreference("tweaks_statusbar_day_size");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            daySizeDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eDaySize);
                            daySizeDialog.show();
                            daySizeSeek = daySizeDialog.findViewById(R.id.seekbar1);
                            daySizeValue = daySizeDialog.findViewById(R.id.seek1Value);
                            Button minusSeek = daySizeDialog.findViewById(R.id.minus1);
                            Button plusSeek = daySizeDialog.findViewById(R.id.add1);
                            Button applyBtn = daySizeDialog.findViewById(R.id.apply);
                            // Size bars run from 0 to 20 and default to 10 when the key is unset,
                            // so a fresh dialog opens in the middle of the range.
                            daySizeSeek.setMax(daySizeSeekMax);
                            daySizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_day_size", 10);
                            daySizeSeek.setProgress(daySizeProgress);
                            daySizeValue.setText(getResources().getString(R.string.tweaks_statusbar_day_size_title) + ": " + daySizeProgress);
                            daySizeSeek.setOnSeekBarChangeListener(daySizeSeekListener);

                            plusSeek.setOnClickListener(daySizePlusListener);
                            minusSeek.setOnClickListener(daySizeMinusListener);
                            applyBtn.setOnClickListener(daySizeApplyListener);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else{
            // Fall-through branch for isOP7, isOP8 and no flag. Unlike the isOP6 branch, it also
            // sets a summary from the stored size.
            pref = findPreference("tweaks_statusbar_day_size");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        daySizeDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eDaySize);
                        daySizeDialog.show();
                        daySizeSeek = daySizeDialog.findViewById(R.id.seekbar1);
                        daySizeValue = daySizeDialog.findViewById(R.id.seek1Value);
                        Button minusSeek = daySizeDialog.findViewById(R.id.minus1);
                        Button plusSeek = daySizeDialog.findViewById(R.id.add1);
                        Button applyBtn = daySizeDialog.findViewById(R.id.apply);
                        daySizeSeek.setMax(daySizeSeekMax);
                        daySizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_day_size", 10);
                        daySizeSeek.setProgress(daySizeProgress);
                        daySizeValue.setText(getResources().getString(R.string.tweaks_statusbar_day_size_title) + ": " + daySizeProgress);
                        daySizeSeek.setOnSeekBarChangeListener(daySizeSeekListener);

                        plusSeek.setOnClickListener(daySizePlusListener);
                        minusSeek.setOnClickListener(daySizeMinusListener);
                        applyBtn.setOnClickListener(daySizeApplyListener);
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                    return true;
                }
            });
            // For example, with nothing stored the summary reports 10, and after applying 14 the
            // rebuild makes it report 14.
            daySizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_day_size", 10);
            pref.setSummary(getString(R.string.tweaks_statusbar_day_size_title) + " " + getString(R.string.preference_summary_current_value) + " " + daySizeProgress + ")");
        }
        // Date size mirrors day size, with its own key, dialog fields and listeners.
        if(isOP6) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 94, 80, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_size"));
            } else {
                pref = findPreference("tweaks_statusbar_date_size");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            dateSizeDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eDateSize);
                            dateSizeDialog.show();
                            dateSizeSeek = dateSizeDialog.findViewById(R.id.seekbar1);
                            dateSizeValue = dateSizeDialog.findViewById(R.id.seek1Value);
                            Button minusSeek = dateSizeDialog.findViewById(R.id.minus1);
                            Button plusSeek = dateSizeDialog.findViewById(R.id.add1);
                            Button applyBtn = dateSizeDialog.findViewById(R.id.apply);
                            dateSizeSeek.setMax(dateSizeSeekMax);
                            dateSizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_date_size", 10);
                            dateSizeSeek.setProgress(dateSizeProgress);
                            dateSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_date_size_title) + ": " + dateSizeProgress);
                            dateSizeSeek.setOnSeekBarChangeListener(dateSizeSeekListener);

                            plusSeek.setOnClickListener(dateSizePlusListener);
                            minusSeek.setOnClickListener(dateSizeMinusListener);
                            applyBtn.setOnClickListener(dateSizeApplyListener);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else {
            pref = findPreference("tweaks_statusbar_date_size");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        dateSizeDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eDateSize);
                        dateSizeDialog.show();
                        dateSizeSeek = dateSizeDialog.findViewById(R.id.seekbar1);
                        dateSizeValue = dateSizeDialog.findViewById(R.id.seek1Value);
                        Button minusSeek = dateSizeDialog.findViewById(R.id.minus1);
                        Button plusSeek = dateSizeDialog.findViewById(R.id.add1);
                        Button applyBtn = dateSizeDialog.findViewById(R.id.apply);
                        dateSizeSeek.setMax(dateSizeSeekMax);
                        dateSizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_date_size", 10);
                        dateSizeSeek.setProgress(dateSizeProgress);
                        dateSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_date_size_title) + ": " + dateSizeProgress);
                        dateSizeSeek.setOnSeekBarChangeListener(dateSizeSeekListener);

                        plusSeek.setOnClickListener(dateSizePlusListener);
                        minusSeek.setOnClickListener(dateSizeMinusListener);
                        applyBtn.setOnClickListener(dateSizeApplyListener);
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                    return true;
                }
            });
            dateSizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_date_size", 10);
            pref.setSummary(getString(R.string.tweaks_statusbar_date_size_title) + " " + getString(R.string.preference_summary_current_value) + " " + dateSizeProgress + ")");
        }
        // Hour size mirrors day size, but it stores through the clockSize fields and listeners.
        if(isOP6){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 94, 80, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_hour_size"));
            } else {
                pref = findPreference("tweaks_statusbar_hour_size");
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            clockSizeDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eClockSize);
                            clockSizeDialog.show();
                            clockSizeSeek = clockSizeDialog.findViewById(R.id.seekbar1);
                            clockSizeValue = clockSizeDialog.findViewById(R.id.seek1Value);
                            Button minusSeek = clockSizeDialog.findViewById(R.id.minus1);
                            Button plusSeek = clockSizeDialog.findViewById(R.id.add1);
                            Button applyBtn = clockSizeDialog.findViewById(R.id.apply);
                            clockSizeSeek.setMax(clockSizeSeekMax);
                            clockSizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_hour_size", 10);
                            clockSizeSeek.setProgress(clockSizeProgress);
                            clockSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_hour_size_title) + ": " + clockSizeProgress);
                            clockSizeSeek.setOnSeekBarChangeListener(clockSizeSeekListener);

                            plusSeek.setOnClickListener(clockSizePlusListener);
                            minusSeek.setOnClickListener(clockSizeMinusListener);
                            applyBtn.setOnClickListener(clockSizeApplyListener);
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
        else {
            pref = findPreference("tweaks_statusbar_hour_size");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        clockSizeDialog = seekDialog.getSeekDialog(SeekDialog.SeekEnum.eClockSize);
                        clockSizeDialog.show();
                        clockSizeSeek = clockSizeDialog.findViewById(R.id.seekbar1);
                        clockSizeValue = clockSizeDialog.findViewById(R.id.seek1Value);
                        Button minusSeek = clockSizeDialog.findViewById(R.id.minus1);
                        Button plusSeek = clockSizeDialog.findViewById(R.id.add1);
                        Button applyBtn = clockSizeDialog.findViewById(R.id.apply);
                        clockSizeSeek.setMax(clockSizeSeekMax);
                        clockSizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_hour_size", 10);
                        clockSizeSeek.setProgress(clockSizeProgress);
                        clockSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_hour_size_title) + ": " + clockSizeProgress);
                        clockSizeSeek.setOnSeekBarChangeListener(clockSizeSeekListener);

                        plusSeek.setOnClickListener(clockSizePlusListener);
                        minusSeek.setOnClickListener(clockSizeMinusListener);
                        applyBtn.setOnClickListener(clockSizeApplyListener);
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                    return true;
                }
            });
            clockSizeProgress = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_hour_size", 10);
            pref.setSummary(getString(R.string.tweaks_statusbar_hour_size_title) + " " + getString(R.string.preference_summary_current_value) + " " + clockSizeProgress + ")");
        }
        /* Color Settings */
        pref = findPreference("tweaks_link_statusbar_colors");
        // Copies the clock colour to 18 other colour keys so the status bar uses a single colour.
        // An unset clock key counts as 0xFFFFFFFF, which is opaque white in Android's ARGB
        // integers.
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // The source colour is read once, so every target gets the same value even if
                    // one of the writes fails partway through.
                    int hourColor = Settings.System.getInt(getContext().getContentResolver(), "tweaks_statusbar_clock_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_date_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_day_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_icon_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_notification_icon_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_battery_percent_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_signal_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_activity_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_signal_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_type_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_roaming_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_airplane_mode_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_battery_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_bluetooth_icon_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_volume_icon_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_location_icon_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_alarm_icon_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_netspeed_color", hourColor);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_carrier_text_color", hourColor);
                    Log.d(this.getClass().getName(), "Successful!");
                    // Rebuilds only after every copy has succeeded. If a putInt throws, later keys
                    // are not written and earlier ones keep the copied value.
                    populateFragment(true);
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
                return true;
            }
        });
        pref = findPreference("tweaks_stock_statusbar_colors");
        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Writes fixed values to every key the link button writes, plus the clock, dark
                // icon and global keys that the link button leaves alone.
                try {
                    //these are stock OOS colors
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_day_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_date_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_clock_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_icon_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_notification_icon_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_battery_percent_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_signal_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_wifi_activity_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_signal_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_type_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_mobile_roaming_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_airplane_mode_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_battery_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_bluetooth_icon_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_volume_icon_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_location_icon_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_alarm_icon_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_netspeed_color", 0xFFFFFFFF);
                    // The dark icon key is the only value in this list that is not 0xFFFFFFFF.
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_dark_icon_color", 0x99000000);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_carrier_text_color", 0xFFFFFFFF);
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_global_statusbar_icon_color", 0xFFFFFFFF);
                    Log.d(this.getClass().getName(), "Successful!");
                    // Rebuilds after the reset so the colour items are shown again with the
                    // defaults that were just written.
                    populateFragment(true);
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
                return true;
            }
        });
        // Looked up once for the licence block below. The isOP8 block at the end also removes two
        // of these items through these references.
        Preference global_icon_color = findPreference("tweaks_global_statusbar_icon_color");
        Preference clock_color = findPreference("tweaks_statusbar_clock_color");
        Preference notification_icon_color = findPreference("tweaks_notification_icon_color");
        Preference battery_icon_color = findPreference("tweaks_battery_color");
        Preference battery_percent_color = findPreference("tweaks_statusbar_battery_percent_color");
        Preference bluetooth_icon_color = findPreference("tweaks_bluetooth_icon_color");
        Preference location_icon_color = findPreference("tweaks_location_icon_color");
        Preference volume_icon_color = findPreference("tweaks_volume_icon_color");
        Preference wifi_signal_color = findPreference("tweaks_wifi_signal_color");
        Preference mobile_signal_color = findPreference("tweaks_mobile_signal_color");
        Preference statusbar_icon_color = findPreference("tweaks_statusbar_icon_color");
        Preference carrier_text_color = findPreference("tweaks_carrier_text_color");
        Preference netspeed_color = findPreference("tweaks_netspeed_color");
        Preference link_color = findPreference("tweaks_link_statusbar_colors");
        Preference statusbar_clock_day_color = findPreference("tweaks_statusbar_clock_day_color");
        Preference statusbar_clock_date_color = findPreference("tweaks_statusbar_clock_date_color");
        //check whether the accent statusbar is enabled
        boolean enabled = (Settings.System.getInt(getContext().getContentResolver(), "tweaks_accent_statusbar",  0)==1);
        // Sixteen items, including the link button and the global colour, are disabled when accent
        // is on. Nothing here calls setEnabled(true), so only a fresh inflation makes them enabled
        // again.
        if (enabled) {
            //if it is disable these buttons
            pref = findPreference("tweaks_global_statusbar_icon_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_clock_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_icon_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_battery_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_battery_percent_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_bluetooth_icon_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_location_icon_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_volume_icon_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_wifi_signal_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_mobile_signal_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_icon_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_carrier_text_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_netspeed_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_link_statusbar_colors");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_clock_day_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_statusbar_clock_date_color");
            pref.setEnabled(false);
        }
        // Below a licenseRating of 16, 15 colour items, including the link button, are disabled
        // and given the subscription summary, while the global colour is left as the accent rule
        // set it. At 16 or above only the global colour is disabled.
        if(MainActivity.licenseRating < 16) {
            clock_color.setEnabled(false);
            clock_color.setSummary(getString(R.string.op_subscription));
            statusbar_clock_day_color.setEnabled(false);
            statusbar_clock_day_color.setSummary(getString(R.string.op_subscription));
            statusbar_clock_date_color.setEnabled(false);
            statusbar_clock_date_color.setSummary(getString(R.string.op_subscription));
            notification_icon_color.setEnabled(false);
            notification_icon_color.setSummary(getString(R.string.op_subscription));
            battery_icon_color.setEnabled(false);
            battery_icon_color.setSummary(getString(R.string.op_subscription));
            battery_percent_color.setEnabled(false);
            battery_percent_color.setSummary(getString(R.string.op_subscription));
            bluetooth_icon_color.setEnabled(false);
            bluetooth_icon_color.setSummary(getString(R.string.op_subscription));
            location_icon_color.setEnabled(false);
            location_icon_color.setSummary(getString(R.string.op_subscription));
            volume_icon_color.setEnabled(false);
            volume_icon_color.setSummary(getString(R.string.op_subscription));
            wifi_signal_color.setEnabled(false);
            wifi_signal_color.setSummary(getString(R.string.op_subscription));
            mobile_signal_color.setEnabled(false);
            mobile_signal_color.setSummary(getString(R.string.op_subscription));
            statusbar_icon_color.setEnabled(false);
            statusbar_icon_color.setSummary(getString(R.string.op_subscription));
            carrier_text_color.setEnabled(false);
            carrier_text_color.setSummary(getString(R.string.op_subscription));
            netspeed_color.setEnabled(false);
            netspeed_color.setSummary(getString(R.string.op_subscription));
            link_color.setEnabled(false);
            link_color.setSummary(getString(R.string.op_subscription));
            // reset rice default color setting
            try {
                // Writes 0 to the global setting rice_type. If Settings.Global.putInt throws, the
                // same value is set through a shell settings command run by RootUtils.runCommand.
                Settings.Global.putInt(getContext().getContentResolver(), "rice_type", 0);
            }
            catch (Exception e) {
                Log.e("ICEDEBUG", "Fail to set rice type 1 via settings, attempting as root");
                // Fallback path: the command sets rice_type to the same value the failed API call
                // tried to write.
                RootUtils.runCommand("settings put global rice_type 0");
            }
        }
        else {
            // At 16 or above the individual colours stay enabled unless the accent rule disabled
            // them, the global colour is disabled, and rice_type gets 1 with the same shell
            // fallback.
            global_icon_color.setEnabled(false);
            try {
                Settings.Global.putInt(getContext().getContentResolver(), "rice_type", 1);
            }
            catch (Exception e) {
                Log.e("ICEDEBUG", "Fail to set rice type 1 via settings, attempting as root");
                RootUtils.runCommand("settings put global rice_type 1");
            }
        }

        // Final isOP8 pass: removes the date and day colour items and all the clock layout items.
        // Earlier sections left these in place for isOP8, or wired them through the size else
        // branches, before they are removed here.
        if(isOP8) {
            getPreferenceScreen().removePreference(statusbar_clock_date_color);
            getPreferenceScreen().removePreference(statusbar_clock_day_color);

            //statusbar clock
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_size"));
            // Removes both list and size items. Each key here was not removed for isOP8 by any
            // earlier section, so findPreference still returns it.
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_style"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_size"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_year_style"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_hour_size"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_layout"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_clock_hour_font"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_day_font"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_font"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_divider_style"));
            getPreferenceScreen().removePreference(findPreference("tweaks_statusbar_date_format"));
            getPreferenceScreen().removePreference(findPreference("tweaks_show_statusbar_date"));
            getPreferenceScreen().removePreference(findPreference("tweaks_show_statusbar_day"));
        }
    }

    /* Max Notifications*/
    private final View.OnClickListener maxNotifsPlusListener = new View.OnClickListener() {
        // Adds one up to maxNotifsSeekMax. For example, 39 becomes 40, and pressing again at 40
        // does nothing.
        @Override
        public void onClick(View v) {
            if (maxNotifsProgress != maxNotifsSeekMax) {
                maxNotifsProgress++;
                maxNotifsValue.setText(getResources().getString(R.string.tweaks_max_notifications_title) + ": " + maxNotifsProgress);
                // setProgress triggers maxNotifsSeekListener, which writes the same number back
                // into the label and the field, keeping the bar and label in step.
                maxNotifsSeek.setProgress(maxNotifsProgress);
            }

        }
    };

    private final View.OnClickListener maxNotifsMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Minus stops at 1, while the size dialogs stop at 0. Dragging the bar is limited only
            // by the bar's own bounds.
            if (maxNotifsProgress > 1) {
                maxNotifsProgress--;
                maxNotifsValue.setText(getResources().getString(R.string.tweaks_max_notifications_title) + ": " + maxNotifsProgress);
                maxNotifsSeek.setProgress(maxNotifsProgress);
            }
        }
    };

    /**
     * Writes maxNotifsProgress, rebuilds the screen so the summary shows the new count, then shows
     * the value in a toast and closes the dialog.
     */
    private final View.OnClickListener maxNotifsApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copied before the write so the closing log reports the value that was sent.
            int progress = maxNotifsProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_max_notifications", progress);
                populateFragment(true);
                Log.d(this.getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            // Runs whether or not the write succeeded, so a failure shows the error toast followed
            // by this one.
            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_max_notifications_title) + ": " + maxNotifsProgress);
            // Dismisses the dialog stored when it was opened. The rebuild above replaced the
            // preferences but not this dialog.
            maxNotifsDialog.dismiss();
            Log.d(this.getClass().getName(), "Successful!" + progress);
        }
    };

    private final SeekBar.OnSeekBarChangeListener maxNotifsSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for drags and for programmatic setProgress calls. Updating maxNotifsProgress
            // here is what lets apply see a value set by dragging.
            maxNotifsValue.setText(getResources().getString(R.string.tweaks_max_notifications_title) + ": " + progress);
            maxNotifsProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /* Max Notifications*/

    /* Day Size */
    private final View.OnClickListener daySizePlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For example, progress 19 becomes 20 and the bar moves. At 20, which is
            // daySizeSeekMax, the press does nothing.
            if (daySizeProgress != daySizeSeekMax) {
                daySizeProgress++;
                daySizeValue.setText(getResources().getString(R.string.tweaks_statusbar_day_size_title) + ": " + daySizeProgress);
                daySizeSeek.setProgress(daySizeProgress);
            }

        }
    };

    private final View.OnClickListener daySizeMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops at 0, so pressing minus at 0 leaves both the label and the bar unchanged.
            if (daySizeProgress != 0) {
                daySizeProgress--;
                daySizeValue.setText(getResources().getString(R.string.tweaks_statusbar_day_size_title) + ": " + daySizeProgress);
                daySizeSeek.setProgress(daySizeProgress);
            }
        }
    };

    /**
     * Writes the day size and rebuilds. In the else branch this refreshes the summary; the isOP6
     * branch shows no summary to refresh.
     */
    private final View.OnClickListener daySizeApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress = daySizeProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_day_size", progress);
                populateFragment(true);
                Log.d(this.getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            // Reports the value even after a failed write, just as the max-notifications apply
            // listener does.
            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_statusbar_day_size_title) + ": " + daySizeProgress);
            daySizeDialog.dismiss();
            Log.d(this.getClass().getName(), "Successful!" + progress);
        }
    };

    private final SeekBar.OnSeekBarChangeListener daySizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps daySizeProgress equal to the bar, so plus and minus continue from a dragged
            // position.
            daySizeValue.setText(getResources().getString(R.string.tweaks_statusbar_day_size_title) + ": " + progress);
            daySizeProgress = progress;
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /* Day Size */
    /* Date Size */
    private final View.OnClickListener dateSizePlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: 10 becomes 11. At dateSizeSeekMax (20) nothing changes.
            if (dateSizeProgress != dateSizeSeekMax) {
                dateSizeProgress++;
                dateSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_date_size_title) + ": " + dateSizeProgress);
                dateSizeSeek.setProgress(dateSizeProgress);
            }

        }
    };

    private final View.OnClickListener dateSizeMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops at 0, the same lower bound as the other size dialogs.
            if (dateSizeProgress != 0) {
                dateSizeProgress--;
                dateSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_date_size_title) + ": " + dateSizeProgress);
                dateSizeSeek.setProgress(dateSizeProgress);
            }
        }
    };

    /**
     * Writes tweaks_statusbar_date_size, rebuilds, then shows the value in a toast and dismisses
     * dateSizeDialog.
     */
    private final View.OnClickListener dateSizeApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress = dateSizeProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_date_size", progress);
                populateFragment(true);
                Log.d(this.getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_statusbar_date_size_title) + ": " + dateSizeProgress);
            dateSizeDialog.dismiss();
            Log.d(this.getClass().getName(), "Successful!" + progress);
        }
    };

    private final SeekBar.OnSeekBarChangeListener dateSizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            dateSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_date_size_title) + ": " + progress);
            // The bar's position becomes the value that apply will store.
            dateSizeProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /* Date Size */
    /* Clock Size */
    private final View.OnClickListener clockSizePlusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: 10 becomes 11. At clockSizeSeekMax (20) nothing changes.
            if (clockSizeProgress != clockSizeSeekMax) {
                clockSizeProgress++;
                clockSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_hour_size_title) + ": " + clockSizeProgress);
                clockSizeSeek.setProgress(clockSizeProgress);
            }

        }
    };

    private final View.OnClickListener clockSizeMinusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops at 0, so the stored hour size can never go below 0 through the buttons.
            if (clockSizeProgress != 0) {
                clockSizeProgress--;
                clockSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_hour_size_title) + ": " + clockSizeProgress);
                clockSizeSeek.setProgress(clockSizeProgress);
            }
        }
    };

    /**
     * Stores the value under tweaks_statusbar_hour_size, even though the fields and dialog are
     * named clockSize, then rebuilds and closes the dialog.
     */
    private final View.OnClickListener clockSizeApplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int progress = clockSizeProgress;

            try {
                Settings.System.putInt(getContext().getContentResolver(), "tweaks_statusbar_hour_size", progress);
                populateFragment(true);
                Log.d(this.getClass().getName(), "Successful!");
            } catch (Exception e) {
                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
            }

            tweaksHelper.MakeToast(getResources().getString(R.string.tweaks_statusbar_hour_size_title) + ": " + clockSizeProgress);
            clockSizeDialog.dismiss();
            Log.d(this.getClass().getName(), "Successful!" + progress);
        }
    };

    private final SeekBar.OnSeekBarChangeListener clockSizeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            clockSizeValue.setText(getResources().getString(R.string.tweaks_statusbar_hour_size_title) + ": " + progress);
            // Keeps clockSizeProgress equal to the bar, so apply writes the dragged value.
            clockSizeProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /* Clock Size */
}
