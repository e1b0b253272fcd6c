/*
 * Builds the miscellaneous settings screen from R.xml.misc_preferences and ties each entry to a
 * system setting. Switches read and write Settings.System or Settings.Global integers, the scale
 * lists write strings to Settings.Global, and the two immersive lists write the Settings.Global
 * key policy_control. populateFragment does all the work: it first loads the device flags and
 * isFreeVersion from the default SharedPreferences, then removes entries that the flags or
 * MainActivity.isEnvironmentHigherThanOrEqual rule out, and installs listeners. Those listeners
 * capture tweaksHelper, isFreeVersion and the immersive list fields. The volume panel listeners
 * call populateFragment(true) to rebuild the whole screen after a write.
 */
package com.ice.box.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.helpers.TweaksHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Preference fragment whose fields are refilled on every populateFragment call. A rebuild
 * therefore shows values freshly read from the settings providers rather than anything cached in
 * the fragment.
 */
public class MiscPreference extends PreferenceFragmentCompat {

    /**
     * The framework calls this when the fragment first builds its screen. rootKey is ignored, so
     * the XML is always shown from its root.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // false makes populateFragment add the XML onto the still-empty screen instead of clearing
        // it first.
        populateFragment(false);
    }

    /**
     * Inflates or re-inflates the screen and wires every entry. With reset true, the current
     * entries are removed before the XML is added again, so a call from a listener rebuilds the
     * screen instead of appending a second copy. Every findPreference and removePreference call
     * below acts on the entries just inflated, so inflation must come first.
     */
    private void populateFragment(Boolean reset){
        if(!reset) addPreferencesFromResource(R.xml.misc_preferences);
        else{
            // Clearing the existing screen is what keeps a rebuild from stacking a second set of
            // entries on top of the first.
            try{
                getPreferenceScreen().removeAll();
            }catch (Exception ignored){
                // A failure is only logged, under this class's name, and the re-inflation below
                // still runs.
                Log.d(getClass().getName(), "Failed");
            }

            // Re-adding the XML restores any entries that earlier calls removed, so every device
            // and version check below runs again from scratch.
            addPreferencesFromResource(R.xml.misc_preferences);
        }
        // A new helper is created on every call. The listeners reach it through this field, so
        // each listener uses whichever helper the latest call created.
        tweaksHelper = new TweaksHelper(getContext());
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A missing key reads as true, so the restricted free-version behaviour of the immersive
        // lists applies until something stores false under isFreeVersion.
        isFreeVersion = sharedPref.getBoolean("isFreeVersion", true);
        // These are static fields on MainActivity, overwritten from SharedPreferences on each
        // call, and each missing key counts as false. Every device-specific block below branches
        // on them. When none is set, those blocks leave the XML entries in place with no initial
        // value read and no listener.
        MainActivity.isOP7 = sharedPref.getBoolean("isOP7", false);
        MainActivity.isOP6 = sharedPref.getBoolean("isOP6", false);
        MainActivity.isOP8 = sharedPref.getBoolean("isOP8", false);

        // Unlink Volume switch
        if(MainActivity.isOP7){
            // Under isOP7 the switch is kept only when MainActivity.isEnvironmentHigherThanOrEqual
            // accepts this name and these three numbers. Otherwise the key is taken off the screen
            // so it cannot be toggled.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 17, 50, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_unlink_volume"));
            } else {
                // pref and checkPref are the same object, found by the same key. One is held as a
                // plain Preference for attaching the listener, the other as a SwitchPreference for
                // setChecked. Both are shared fields reused by every switch block in this method.
                pref = findPreference("tweaks_unlink_volume");
                checkPref = findPreference("tweaks_unlink_volume");
                // The switch starts from the stored Settings.System integer, with 0 as the default
                // when the key is absent. Only the value 1 shows as on, so a stored 2 would
                // display as off.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlink_volume", 0) == 1;
                checkPref.setChecked(checked);

                // A SwitchPreference toggles itself before its click listener runs. That is why
                // isChecked() inside the listener already gives the new state.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        // The new state is stored as an integer. For example, switching on writes
                        // tweaks_unlink_volume = 1 and switching off writes 0.
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlink_volume",
                                    switchStatus);
                            // Inside an anonymous listener, getClass() is the anonymous inner
                            // class, so the log tag is that inner class's name rather than
                            // MiscPreference.
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            // Writing Settings.System throws a SecurityException when the app
                            // lacks permission to modify system settings. The user is then shown
                            // the error toast and the handler returns false.
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP8){
            // Same gating, initial read and write path as the isOP7 branch, but checked against
            // the name and numbers given for isOP8.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 38, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_unlink_volume"));
            } else {
                pref = findPreference("tweaks_unlink_volume");
                checkPref = findPreference("tweaks_unlink_volume");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlink_volume", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_unlink_volume",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP6){
            // Under isOP6 this switch is removed outright, with no version check.
            getPreferenceScreen().removePreference(findPreference("tweaks_unlink_volume"));
        }

        // Volume warning disabler
        if(MainActivity.isOP8){
            // For isOP8 the switch survives only if the version check for this name and these
            // numbers passes.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_disable_volume_warning"));
            } else {
                pref = findPreference("tweaks_disable_volume_warning");
                checkPref = findPreference("tweaks_disable_volume_warning");
                // Absent key reads as 0, so the warning switch starts off on devices that never
                // stored it.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_volume_warning", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_volume_warning",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else{
            getPreferenceScreen().removePreference(findPreference("tweaks_disable_volume_warning"));
        }

        // Lock devices on free fall
        if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 9, 12, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_lock_on_freefall"));
            } else {
                pref = findPreference("tweaks_lock_on_freefall");
                checkPref = findPreference("tweaks_lock_on_freefall");
                // A stored 1 shows the switch on; an absent key or any other number shows it off.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_lock_on_freefall", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_lock_on_freefall",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_lock_on_freefall"));
        }

        // Disable notification sound when screen is on
        if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 18, 51, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_disable_notif_sound_screenon"));
            } else {
                pref = findPreference("tweaks_disable_notif_sound_screenon");
                checkPref = findPreference("tweaks_disable_notif_sound_screenon");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_notif_sound_screenon", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_notif_sound_screenon",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP6){
            // No version check for isOP6; the entry is always dropped for that flag.
            getPreferenceScreen().removePreference(findPreference("tweaks_disable_notif_sound_screenon"));
        } else if(MainActivity.isOP8){
            // The isOP8 branch uses its own thresholds but writes the same key,
            // tweaks_disable_notif_sound_screenon, as the isOP7 branch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 11, 1, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_disable_notif_sound_screenon"));
            } else {
                pref = findPreference("tweaks_disable_notif_sound_screenon");
                checkPref = findPreference("tweaks_disable_notif_sound_screenon");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_notif_sound_screenon", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_notif_sound_screenon",
                                    switchStatus);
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

        // Secure Surfaces
        if(MainActivity.isOP6){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 98, 101, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_secure_window"));
            } else {
                pref = findPreference("tweaks_secure_window");
                checkPref = findPreference("tweaks_secure_window");
                // Unlike most switches in this method, a missing tweaks_secure_window key reads as
                // 1. The switch therefore shows on until a 0 has been stored.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_secure_window", 1) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_secure_window",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP7) {
            // The isOP7 check uses different numbers from the isOP6 one; on success the wiring is
            // identical.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_secure_window"));
            } else {
                pref = findPreference("tweaks_secure_window");
                checkPref = findPreference("tweaks_secure_window");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_secure_window", 1) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_secure_window",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP8){
            // The isOP8 branch again differs only in the arguments passed to the version check.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 1, 1, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_secure_window"));
            } else {
                pref = findPreference("tweaks_secure_window");
                checkPref = findPreference("tweaks_secure_window");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_secure_window", 1) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_secure_window",
                                    switchStatus);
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

        // Call Recording
        pref = findPreference("op6_call_recording");
        checkPref = findPreference("op6_call_recording");
        // Reads Settings.Global rather than Settings.System, under
        // op_voice_recording_supported_by_mcc, with 0 as the default when the key is absent.
        checked = Settings.Global.getInt(getContext().getContentResolver(), "op_voice_recording_supported_by_mcc", 0) == 1;
        checkPref.setChecked(checked);

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                boolean status = ((SwitchPreference) preference).isChecked();
                int switchStatus = status ? 1 : 0;
                try {
                    // Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without that permission
                    // the call throws and the error toast is shown instead.
                    Settings.Global.putInt(getContext().getContentResolver(), "op_voice_recording_supported_by_mcc",
                            switchStatus);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Pixel Burn-In Prevention
        if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 17, 50, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_burnin_protect"));
            } else {
                pref = findPreference("tweaks_burnin_protect");
                checkPref = findPreference("tweaks_burnin_protect");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_burnin_protect", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_burnin_protect",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_burnin_protect"));
        }

        // Wake on Plug - USB
        if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 20, 60, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_usb_wake"));
            } else {
                pref = findPreference("tweaks_usb_wake");
                checkPref = findPreference("tweaks_usb_wake");
                // Like the secure window switch, a missing tweaks_usb_wake key defaults to 1 and
                // shows on.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_usb_wake", 1) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_usb_wake",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_usb_wake"));
        } else if(MainActivity.isOP8){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 1, 1, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_usb_wake"));
            } else {
                pref = findPreference("tweaks_usb_wake");
                checkPref = findPreference("tweaks_usb_wake");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_usb_wake", 1) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_usb_wake",
                                    switchStatus);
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

        // Disable Houston
        if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_disable_houston"));
        } else if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_disable_houston"));
            } else {
                pref = findPreference("tweaks_disable_houston");
                checkPref = findPreference("tweaks_disable_houston");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_houston", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_houston",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            // Only this switch posts a reboot notification after a successful
                            // write, and it does so for both on and off.
                            tweaksHelper.createRebootNotification();
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        // All Rotations
        if(MainActivity.isOP6){
            // All three flags get a version check for this switch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 38, 33, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_all_rotations"));
            } else {
                pref = findPreference("tweaks_all_rotations");
                checkPref = findPreference("tweaks_all_rotations");
                // Uses a local variable instead of the shared checked field; the result is the
                // same: only a stored 1 shows on, and the default is 0.
                boolean allRotations = Settings.System.getInt(getContext().getContentResolver(), "tweaks_all_rotations", 0) == 1;
                checkPref.setChecked(allRotations);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_all_rotations",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_all_rotations"));
            } else {
                pref = findPreference("tweaks_all_rotations");
                checkPref = findPreference("tweaks_all_rotations");
                boolean allRotations = Settings.System.getInt(getContext().getContentResolver(), "tweaks_all_rotations", 0) == 1;
                checkPref.setChecked(allRotations);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_all_rotations",
                                    switchStatus);
                            Log.d(getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception e) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }else if(MainActivity.isOP8){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 1, 1, 0)) {
                getPreferenceScreen().removePreference(findPreference("tweaks_all_rotations"));
            } else {
                pref = findPreference("tweaks_all_rotations");
                checkPref = findPreference("tweaks_all_rotations");
                boolean allRotations = Settings.System.getInt(getContext().getContentResolver(), "tweaks_all_rotations", 0) == 1;
                checkPref.setChecked(allRotations);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        boolean status = ((SwitchPreference) preference).isChecked();
                        int switchStatus = status ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_all_rotations",
                                    switchStatus);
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

        // Turn screen off animation
        mScreenOffAnimation = findPreference("tweaks_screen_off_animation");
        // The value is read as a string rather than an integer. That way a missing or empty
        // setting can be sent to index 0, as judged by TweaksHelper.isEmptyString.
        String currentScreenOffAnimation = Settings.System.getString(getContext().getContentResolver(), "tweaks_screen_off_animation");
        if (TweaksHelper.isEmptyString(currentScreenOffAnimation))
            mScreenOffAnimation.setValueIndex(0);
        else {
            // Each known string selects the index with the same number; for example, "2" selects
            // index 2. Any other string matches no case and leaves whatever value the list already
            // held.
            switch (currentScreenOffAnimation) {
                case "0":
                    mScreenOffAnimation.setValueIndex(0);
                    break;
                case "2":
                    mScreenOffAnimation.setValueIndex(2);
                    break;
                case "1":
                    mScreenOffAnimation.setValueIndex(1);
                    break;
            }
        }
        mScreenOffAnimation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Finds the position of the chosen value among the entry values. If nothing
                // matches, idx stays 0 and entry 0 is written.
                ListPreference listPreference = (ListPreference) preference;
                CharSequence[] entries = listPreference.getEntryValues();
                int idx = 0;
                for (int j = 0; j < entries.length; j++) {
                    CharSequence entry = entries[j];
                    if (entry.equals(value)) {
                        idx = j;
                        break;
                    }
                }
                // Integer.parseInt requires every entry value of this list to be a decimal integer
                // string. For example, choosing "1" gives idx 1 and stores the integer 1.
                int screenOffAnimValue = Integer.parseInt("" + entries[idx]);

                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_screen_off_animation", screenOffAnimValue);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });
        // isOP6 always removes the list. isOP7 and isOP8 remove it only when their version check
        // fails.
        if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_screen_off_animation"));
        }else if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0))
                getPreferenceScreen().removePreference(findPreference("tweaks_screen_off_animation"));
        } else if(MainActivity.isOP8){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 43, 20, 0))
                getPreferenceScreen().removePreference(findPreference("tweaks_screen_off_animation"));
        }

        // Volume Panel Position
        mVolumePanelPosition = findPreference("tweaks_right_volume_menu");
        String currentVolumePanelPosition = Settings.System.getString(getContext().getContentResolver(), "tweaks_right_volume_menu");
        if (TweaksHelper.isEmptyString(currentVolumePanelPosition))
            mVolumePanelPosition.setValueIndex(0);
        else {
            switch (currentVolumePanelPosition) {
                case "0":
                    mVolumePanelPosition.setValueIndex(0);
                    break;
                case "1":
                    mVolumePanelPosition.setValueIndex(1);
                    break;
            }
        }
        // Resolves the chosen entry to its index, parses it as an integer and writes it. For
        // example, choosing "1" stores 1 under tweaks_right_volume_menu.
        mVolumePanelPosition.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                ListPreference listPreference = (ListPreference) preference;
                CharSequence[] entries = listPreference.getEntryValues();
                int idx = 0;
                for (int j = 0; j < entries.length; j++) {
                    CharSequence entry = entries[j];
                    if (entry.equals(value)) {
                        idx = j;
                        break;
                    }
                }
                int volumePanelPosition = Integer.parseInt("" + entries[idx]);

                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_right_volume_menu", volumePanelPosition);
                    Log.d(getClass().getName(), "Successful!");
                    // The write happens before the rebuild, so the rebuilt screen reads the new
                    // value back. The rebuild also reruns every flag check and, outside the free
                    // version, restarts the thread that loads the app list.
                    populateFragment(true);
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });
        // isOP6 always removes the list; isOP7 and isOP8 keep it only when their version check
        // passes.
        if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_right_volume_menu"));
        }else if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 24, 83, 0))
                getPreferenceScreen().removePreference(findPreference("tweaks_right_volume_menu"));
        } else if(MainActivity.isOP8){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 39, 10, 0))
                getPreferenceScreen().removePreference(findPreference("tweaks_right_volume_menu"));
        }

        // Volume Panel Position in Landscape Mode
        mVolumePanelPositionLand = findPreference("tweaks_right_volume_menu_landscape");
        String currentVolumePanelPositionLand = Settings.System.getString(getContext().getContentResolver(), "tweaks_right_volume_menu_landscape");
        // Unlike the portrait position, an absent or empty landscape value selects index 1 rather
        // than 0.
        if (TweaksHelper.isEmptyString(currentVolumePanelPositionLand))
            mVolumePanelPositionLand.setValueIndex(1);
        else {
            switch (currentVolumePanelPositionLand) {
                case "0":
                    mVolumePanelPositionLand.setValueIndex(0);
                    break;
                case "1":
                    mVolumePanelPositionLand.setValueIndex(1);
                    break;
            }
        }
        // Same lookup, parse and write as the portrait list, but under
        // tweaks_right_volume_menu_landscape.
        mVolumePanelPositionLand.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                ListPreference listPreference = (ListPreference) preference;
                CharSequence[] entries = listPreference.getEntryValues();
                int idx = 0;
                for (int j = 0; j < entries.length; j++) {
                    CharSequence entry = entries[j];
                    if (entry.equals(value)) {
                        idx = j;
                        break;
                    }
                }
                int volumePanelPositionLand = Integer.parseInt("" + entries[idx]);

                try {
                    Settings.System.putInt(getContext().getContentResolver(), "tweaks_right_volume_menu_landscape", volumePanelPositionLand);
                    Log.d(getClass().getName(), "Successful!");
                    // Rebuilds the screen after the landscape write, for the same reason as the
                    // portrait list.
                    populateFragment(true);
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // The isOP7 thresholds differ from the portrait list, while isOP8 uses the same ones.
        if(MainActivity.isOP6){
            getPreferenceScreen().removePreference(findPreference("tweaks_right_volume_menu_landscape"));
        }else if(MainActivity.isOP7){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 32, 123, 0))
                getPreferenceScreen().removePreference(findPreference("tweaks_right_volume_menu_landscape"));
        } else if(MainActivity.isOP8){
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 39, 10, 0))
                getPreferenceScreen().removePreference(findPreference("tweaks_right_volume_menu_landscape"));
        }

        ////////////////////////////////////////////////////////////////////////////////////////////
        // Animation scales
        // Window Animation Scale
        mWindowAnimation = findPreference("window_animation_scale");
        // Only this scale checks for null instead of calling TweaksHelper.isEmptyString. A null
        // value selects index 4, the same index that "1" maps to.
        String currentWindowScale = Settings.Global.getString(getContext().getContentResolver(), "window_animation_scale");

        if (currentWindowScale == null){
            mWindowAnimation.setValueIndex(4);
        } else {
            // Stored strings map to fixed positions: "0"→0, ".25"→1, ".5"→2, ".75"→3, "1"→4,
            // "1.25"→5, "1.5"→6, "1.75"→7, "2"→8, "5"→9, "10"→10. Matching is on exact text, so
            // "0.5" is not ".5" and falls to the default, index 4.
            switch (currentWindowScale){
                case "1":
                    mWindowAnimation.setValueIndex(4);
                    break;
                case "0":
                    mWindowAnimation.setValueIndex(0);
                    break;
                case ".25":
                    mWindowAnimation.setValueIndex(1);
                    break;
                case ".5":
                    mWindowAnimation.setValueIndex(2);
                    break;
                case ".75":
                    mWindowAnimation.setValueIndex(3);
                    break;
                case "1.5":
                    mWindowAnimation.setValueIndex(6);
                    break;
                case "1.25":
                    mWindowAnimation.setValueIndex(5);
                    break;
                case "1.75":
                    mWindowAnimation.setValueIndex(7);
                    break;
                case "2":
                    mWindowAnimation.setValueIndex(8);
                    break;
                case "5":
                    mWindowAnimation.setValueIndex(9);
                    break;
                case "10":
                    mWindowAnimation.setValueIndex(10);
                    break;
                default:
                    mWindowAnimation.setValueIndex(4);
                    break;
            }
        }
        // Looks the value up in the field's entry values rather than in the preference argument;
        // both are the same list.
        mWindowAnimation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                CharSequence[] entries = mWindowAnimation.getEntryValues();
                int idx = 0;
                for (int j = 0; j < entries.length; j++) {
                    CharSequence entry = entries[j];
                    if (entry.equals(value)) {
                        idx = j;
                        break;
                    }
                }
                // Stored as the entry string itself rather than parsed, because values such as
                // ".25" are not integers. If a value is not found in the list, entry 0 is written.
                String windowAnimationScale = "" + entries[idx];

                try {
                    // Global setting; like the other Settings.Global writes, it throws without
                    // WRITE_SECURE_SETTINGS and falls to the error toast.
                    Settings.Global.putString(getContext().getContentResolver(), "window_animation_scale", windowAnimationScale);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Transition Animation Scale
        mTransitionAnimation = findPreference("transition_animation_scale");
        // Uses the same index table as the window scale. Here a missing or empty string is sent to
        // index 4 through TweaksHelper.isEmptyString.
        String currentTransitionScale = Settings.Global.getString(getContext().getContentResolver(), "transition_animation_scale");
        if (TweaksHelper.isEmptyString(currentTransitionScale))
            mTransitionAnimation.setValueIndex(4);
        else {
            switch (currentTransitionScale){
                case "1":
                    mTransitionAnimation.setValueIndex(4);
                    break;
                case "0":
                    mTransitionAnimation.setValueIndex(0);
                    break;
                case ".25":
                    mTransitionAnimation.setValueIndex(1);
                    break;
                case ".5":
                    mTransitionAnimation.setValueIndex(2);
                    break;
                case ".75":
                    mTransitionAnimation.setValueIndex(3);
                    break;
                case "1.5":
                    mTransitionAnimation.setValueIndex(6);
                    break;
                case "1.25":
                    mTransitionAnimation.setValueIndex(5);
                    break;
                case "1.75":
                    mTransitionAnimation.setValueIndex(7);
                    break;
                case "2":
                    mTransitionAnimation.setValueIndex(8);
                    break;
                case "5":
                    mTransitionAnimation.setValueIndex(9);
                    break;
                case "10":
                    mTransitionAnimation.setValueIndex(10);
                    break;
                default:
                    mTransitionAnimation.setValueIndex(4);
                    break;
            }
        }
        // Writes the chosen entry string unchanged to transition_animation_scale, with entry 0 as
        // the fallback when no entry matches.
        mTransitionAnimation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                CharSequence[] entries = mTransitionAnimation.getEntryValues();
                int idx = 0;
                for (int j = 0; j < entries.length; j++) {
                    CharSequence entry = entries[j];
                    if (entry.equals(value)) {
                        idx = j;
                        break;
                    }
                }
                String transitionAnimationScale = "" + entries[idx];

                try {
                    Settings.Global.putString(getContext().getContentResolver(), "transition_animation_scale", transitionAnimationScale);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Animator Duration Scale
        mAnimatorDuration = findPreference("animator_duration_scale");
        // Same index table and default, index 4, as the other two scales.
        String currentAnimatorScale = Settings.Global.getString(getContext().getContentResolver(), "animator_duration_scale");
        if (TweaksHelper.isEmptyString(currentAnimatorScale))
            mAnimatorDuration.setValueIndex(4);
        else {
            switch (currentAnimatorScale){
                case "1":
                    mAnimatorDuration.setValueIndex(4);
                    break;
                case "0":
                    mAnimatorDuration.setValueIndex(0);
                    break;
                case ".25":
                    mAnimatorDuration.setValueIndex(1);
                    break;
                case ".5":
                    mAnimatorDuration.setValueIndex(2);
                    break;
                case ".75":
                    mAnimatorDuration.setValueIndex(3);
                    break;
                case "1.5":
                    mAnimatorDuration.setValueIndex(6);
                    break;
                case "1.25":
                    mAnimatorDuration.setValueIndex(5);
                    break;
                case "1.75":
                    mAnimatorDuration.setValueIndex(7);
                    break;
                case "2":
                    mAnimatorDuration.setValueIndex(8);
                    break;
                case "5":
                    mAnimatorDuration.setValueIndex(9);
                    break;
                case "10":
                    mAnimatorDuration.setValueIndex(10);
                    break;
                default:
                    mAnimatorDuration.setValueIndex(4);
                    break;
            }
        }
        // Writes the chosen entry string unchanged to animator_duration_scale.
        mAnimatorDuration.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                CharSequence[] entries = mAnimatorDuration.getEntryValues();
                int idx = 0;
                for (int j = 0; j < entries.length; j++) {
                    CharSequence entry = entries[j];
                    if (entry.equals(value)) {
                        idx = j;
                        break;
                    }
                }
                String animatorDurationScale = "" + entries[idx];

                try {
                    Settings.Global.putString(getContext().getContentResolver(), "animator_duration_scale", animatorDurationScale);
                    Log.d(getClass().getName(), "Successful!");
                    return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Full screen apps
        immersiveListValue = Settings.Global.getString(getContext().getContentResolver(), "policy_control");
        mImmersiveList = findPreference("tweaks_immersive_list");
        // Both lists are looked up here because the main list's listener enables, disables and
        // relabels the per-app list.
        mImmersivePerAppList = findPreference("immersive_perapp");

        // Initiate List:
        // the free version only offers the global off/on entries.

        if(isFreeVersion){
            // In the free version both arrays are replaced in code, so the list offers exactly two
            // options, indexes 0 and 1. The labels and values pair up by position.
            CharSequence[] mEntries = {getString(R.string.immersive_global_off), getString(R.string.immersive_global_on)};
            CharSequence[] mEntryValues = {"immersive.full=", "immersive.full=*"};

            mImmersiveList.setEntries(mEntries);
            mImmersiveList.setEntryValues(mEntryValues);

            if(TweaksHelper.isEmptyString(immersiveListValue)){
                mImmersiveList.setValueIndex(0);
            }else {
                // A stored per-app string matches neither case, so in the free version it is shown
                // as index 1.
                switch (immersiveListValue) {
                    case "immersive.full=":
                        // setValueIndex indexes into the entry value array and throws
                        // ArrayIndexOutOfBoundsException past its end. The catch logs the list and
                        // leaves its value unchanged.
                        try {
                            mImmersiveList.setValueIndex(0);
                        }catch(ArrayIndexOutOfBoundsException ecp){
                            Log.e(getClass().getName(), "OutOfBoundsException: " + mImmersiveList);
                        }
                        break;
                    case "immersive.full=*":
                        try {
                            mImmersiveList.setValueIndex(1);
                        }catch(ArrayIndexOutOfBoundsException ecp){
                            Log.e(getClass().getName(), "OutOfBoundsException: " + mImmersiveList);
                        }
                        break;
                    default:
                        try {
                            mImmersiveList.setValueIndex(1);
                        }catch(ArrayIndexOutOfBoundsException ecp){
                            Log.e(getClass().getName(), "OutOfBoundsException: " + mImmersiveList);
                        }
                        break;
                }
            }

        }else{
            if(TweaksHelper.isEmptyString(immersiveListValue)){
                mImmersiveList.setValueIndex(0);
            }else {
                switch (immersiveListValue) {
                    case "immersive.full=":
                        try {
                            mImmersiveList.setValueIndex(0);
                        }catch(ArrayIndexOutOfBoundsException ecp){
                            Log.e(getClass().getName(), "OutOfBoundsException: " + mImmersiveList);
                        }
                        break;
                    case "immersive.full=*":
                        try{
                            mImmersiveList.setValueIndex(1);
                        }catch(ArrayIndexOutOfBoundsException ecp){
                            Log.e(getClass().getName(), "OutOfBoundsException: " + mImmersiveList);
                        }
                        break;
                    default:
                        try{
                            mImmersiveList.setValueIndex(2);
                        }catch(ArrayIndexOutOfBoundsException ecp){
                            Log.e(getClass().getName(), "OutOfBoundsException: " + mImmersiveList);
                        }
                        break;
                }
            }
        }

        mImmersiveList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                // index starts as the position of the chosen value among the entry values.
                String newValue = value.toString();
                int index = mImmersiveList.findIndexOfValue(newValue);

                CharSequence[] mEntries = mImmersiveList.getEntries();

                CharSequence mEntry;
                // The loop compares each label, not each value, with the chosen value and switches
                // to that position when a label matches. Otherwise index keeps the value position
                // found above.
                for(int j = 0; j < mEntries.length; j++){
                    CharSequence entry = mEntries[j];
                    if(entry.equals(value)){
                        index = j;
                        break;
                    }
                }
                // mEntry is the label at the final index. The branches below compare it with
                // labels 0, 1 and 2. For example, choosing "immersive.full=*" gives index 1 and
                // matches mEntries[1].
                mEntry = "" + mEntries[index];

                // Both fixed options disable the per-app list, because the app set only applies to
                // the third option. The summary tells the user why the list is unavailable, worded
                // for free or paid.
                if (mEntry.equals(mEntries[0])) {
                    mImmersivePerAppList.setEnabled(false);
                    mImmersivePerAppList.setSelectable(false);

                    if(isFreeVersion) mImmersivePerAppList.setSummary(R.string.free_notification_donate_2);
                    else mImmersivePerAppList.setSummary(R.string.immersive_perapp_hint);

                    try {
                        Settings.Global.putString(getContext().getContentResolver(), "policy_control", "immersive.full=");
                        Log.d(getClass().getName(), "Successful!");
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }else if (mEntry.equals(mEntries[1])) {
                    mImmersivePerAppList.setEnabled(false);
                    mImmersivePerAppList.setSelectable(false);

                    if(isFreeVersion) mImmersivePerAppList.setSummary(R.string.free_notification_donate_2);
                    else mImmersivePerAppList.setSummary(R.string.immersive_perapp_hint);

                    try {
                        Settings.Global.putString(getContext().getContentResolver(), "policy_control", "immersive.full=*");
                        Log.d(getClass().getName(), "Successful!");
                        return true;
                    } catch (Exception e) {
                        tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                        return false;
                    }
                }else if (mEntry.equals(mEntries[2])){
                    if(!isFreeVersion){
                        mImmersivePerAppList.setEnabled(true);
                        mImmersivePerAppList.setSelectable(true);
                        // Clears the summary set when the list was disabled, so the enabled
                        // per-app list shows no hint.
                        mImmersivePerAppList.setSummary("");

                        // sharedPref is the local captured from populateFragment. The set is read
                        // under immersive_perapp, the same key as the per-app list, so it holds
                        // the last selection that list saved.
                        Set<String> immersiveApps = sharedPref.getStringSet("immersive_perapp", null);
                        if(immersiveApps == null) tweaksHelper.MakeToast(getResources().getString(R.string.immersive_perapp_empty));
                        else if(!immersiveApps.isEmpty()) {
                            // Example: a set holding a.b and c.d is written as
                            // "immersive.full=a.b, c.d". The set's iteration order decides the
                            // package order.
                            String immersiveList = "immersive.full=" + TextUtils.join(", ", immersiveApps);

                            try {
                                Settings.Global.putString(getContext().getContentResolver(), "policy_control", immersiveList);
                                Log.d(getClass().getName(), "Successful!");
                                return true;
                            } catch (Exception e) {
                                tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                                return false;
                            }
                        }
                        else tweaksHelper.MakeToast(getResources().getString(R.string.immersive_perapp_empty));
                    }else{
                        tweaksHelper.MakeToast(getResources().getString(R.string.free_notification_donate_2));
                    }
                }

                // Reached for a null or empty app set, for the free version choosing the third
                // option, and when mEntry matches none of the three labels. Returning false keeps
                // the list at its previous value.
                return false;
            }
        });

        // Looked up again by the same key as before. The main list's listener reads this field at
        // change time, so both refer to the entry on the current screen.
        mImmersivePerAppList = findPreference("immersive_perapp");
        // The free version always shows the per-app list disabled with the donate summary,
        // whatever policy is stored.
        if(isFreeVersion){
            mImmersivePerAppList.setEnabled(false);
            mImmersivePerAppList.setSelectable(false);
            mImmersivePerAppList.setSummary(getResources().getString(R.string.free_notification_donate_2));
        }else{

            // Paid version: the per-app list is enabled only when the stored policy is neither
            // absent, empty, nor one of the two fixed strings.
            if(TweaksHelper.isEmptyString(immersiveListValue)){
                mImmersivePerAppList.setEnabled(false);
                mImmersivePerAppList.setSelectable(false);
                mImmersivePerAppList.setSummary(R.string.immersive_perapp_hint);

            }else {
                switch (immersiveListValue) {
                    case "immersive.full=":
                        mImmersivePerAppList.setEnabled(false);
                        mImmersivePerAppList.setSelectable(false);
                        mImmersivePerAppList.setSummary(R.string.immersive_perapp_hint);
                        break;
                    case "immersive.full=*":
                        mImmersivePerAppList.setEnabled(false);
                        mImmersivePerAppList.setSelectable(false);
                        mImmersivePerAppList.setSummary(R.string.immersive_perapp_hint);
                        break;
                    default:
                        // A stored per-app string enables the list and leaves its XML summary as
                        // it is.
                        mImmersivePerAppList.setEnabled(true);
                        mImmersivePerAppList.setSelectable(true);
                        break;
                }
            }

            // Fill the per-app list with launchable apps, sorted by display name
            new Thread(new Runnable() {
                // The launcher query and label loading run on a new thread, so populateFragment
                // returns without waiting for them.
                public void run() {
                    final PackageManager pm = getContext().getPackageManager();
                    // Matches activities that have ACTION_MAIN and CATEGORY_LAUNCHER, which are
                    // the apps a launcher would list.
                    final Intent intent = new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    final List<ResolveInfo> applications = pm.queryIntentActivities(intent, 0);

                    HashSet<String> packageList = new HashSet<>(0);

                    // An app with several launcher activities appears once, because package names
                    // are collected into a HashSet.
                    for(ResolveInfo app : applications) packageList.add(app.activityInfo.packageName);

                    List<ApplicationInfo> packages = new ArrayList<>();

                    for(String pack : packageList){
                        try {
                            // A package removed between the query and this lookup throws
                            // NameNotFoundException and is simply skipped.
                            packages.add(pm.getApplicationInfo(pack, PackageManager.GET_META_DATA));
                        }
                        catch (PackageManager.NameNotFoundException ignored){

                        }
                    }
                    // DisplayNameComparator orders apps by their loaded labels, so the dialog
                    // lists apps alphabetically by name rather than by package.
                    Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));
                    // The two arrays are parallel: entries[i] is the label shown for an app and
                    // entryValues[i] is the package name stored when it is selected.
                    CharSequence[] entries = new CharSequence[packages.size()];
                    CharSequence[] entryValues = new CharSequence[packages.size()];
                    int i = 0;

                    try {
                        for (ApplicationInfo packageInfo : packages) {
                            entries[i] = packageInfo.loadLabel(pm);
                            entryValues[i] = packageInfo.packageName;
                            i++;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mImmersivePerAppList.setEntries(entries);
                    mImmersivePerAppList.setEntryValues(entryValues);
                    if(!TweaksHelper.isEmptyString(immersiveListValue) && !immersiveListValue.equals("immersive.full=") ||
                            (!TweaksHelper.isEmptyString(immersiveListValue) && !immersiveListValue.equals("immersive.full=*"))) {
                        // Removing the prefix and splitting on ", " reverses the join used when
                        // the per-app string is written. For example, "immersive.full=a.b, c.d"
                        // gives the strings "a.b" and "c.d".
                        String[] valuesArr = immersiveListValue.replace("immersive.full=", "").split(", ");
                        HashSet<String> valuesSet = new HashSet<>(Arrays.asList(valuesArr));

                    }
                    // The dialog texts are set on the same thread, after the entries.
                    mImmersivePerAppList.setNegativeButtonText(R.string.cancel);
                    mImmersivePerAppList.setPositiveButtonText(R.string.choose);
                    mImmersivePerAppList.setDialogTitle(R.string.immersive_perapp_summary);
                }
            }).start();
        }

        // value is the selected set, and a standard collection's toString gives "[a.b, c.d]".
        // Stripping the brackets yields "a.b, c.d", and the write stores "immersive.full=a.b,
        // c.d".
        mImmersivePerAppList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                try {
                    Settings.Global.putString(getContext().getContentResolver(), "policy_control",
                            "immersive.full=" + value.toString().replace("[", "").replace("]", ""));
                    Log.d(getClass().getName(), "Successful!");

                    // An empty selection prints as "[]" and strips to nothing, so the string
                    // written above is just "immersive.full=", the off setting. The main list is
                    // then moved to index 0 to match, the per-app list is disabled, and returning
                    // false keeps the empty set from being saved.
                    if(TweaksHelper.isEmptyString(value.toString().replace("[", "").replace("]", ""))){
                        mImmersiveList.setValueIndex(0);
                        mImmersivePerAppList.setEnabled(false);
                        mImmersivePerAppList.setSelectable(false);
                        mImmersivePerAppList.setSummary(R.string.immersive_perapp_hint);
                        return false;
                    }else
                        return true;
                } catch (Exception e) {
                    tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                    return false;
                }
            }
        });

        // Remove features not supported on OnePlus 8
        if(MainActivity.isOP8){
            getPreferenceScreen().removePreference(findPreference("tweaks_lock_on_freefall"));
            getPreferenceScreen().removePreference(findPreference("tweaks_burnin_protect"));
            getPreferenceScreen().removePreference(findPreference("tweaks_disable_houston"));
        }
    }

    /**
     * Recreated on each populateFragment call; used by every listener for error toasts and by the
     * houston switch for the reboot notification.
     */
    private TweaksHelper tweaksHelper;
    /**
     * Reloaded from SharedPreferences on each populateFragment call. The immersive listeners read
     * the field at change time, so after a rebuild they see the latest value.
     */
    private boolean isFreeVersion;

    /**
     * List fields assigned by findPreference on each call. The scale listeners read their entries
     * through these fields.
     */
    private ListPreference mScreenOffAnimation;
    private ListPreference mVolumePanelPosition;
    private ListPreference mVolumePanelPositionLand;
    private ListPreference mWindowAnimation;
    private ListPreference mTransitionAnimation;
    private ListPreference mAnimatorDuration;
    /**
     * Scratch fields reused by every switch block. The listeners read the preference argument
     * instead of these, so reassigning them in later blocks does not affect switches already
     * wired.
     */
    Preference pref;
    SwitchPreference checkPref;
    boolean checked;
    /**
     * policy_control as read during the latest populateFragment call. It drives the initial list
     * selections and the app-list thread, and the listeners' writes do not update it.
     */
    String immersiveListValue;

    /**
     * Main immersive choice: off, all apps, or per app in the paid version.
     */
    private ListPreference mImmersiveList;
    /**
     * Per-app selector. It is enabled only in the paid version, and only while the main list is on
     * its per-app option.
     */
    private MultiSelectListPreference mImmersivePerAppList;
}
