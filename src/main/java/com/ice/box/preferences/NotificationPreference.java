/*
 * Builds a notification settings screen from an XML resource and ties each switch to an integer in
 * the system settings table, stored under the same key as the preference. populateFragment
 * inflates the screen and reads three device flags from the default shared preferences. For each
 * feature it then either removes the preference or loads its current 0/1 value and attaches a
 * click listener that writes the new value back. Whether a feature stays depends on which flag is
 * set and on MainActivity.isEnvironmentHigherThanOrEqual with per-feature numbers. Toggling the
 * text-accent switch rebuilds the whole screen through populateFragment(true), so the colour
 * preferences disabled near the end follow the value just written.
 */
package com.ice.box.preferences;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.helpers.TweaksHelper;

/**
 * The fragment keeps its state only in the inflated screen, the system settings table and the
 * fields below; savedInstanceState is never read, so every rebuild starts from the XML and the
 * stored system values.
 */
public class NotificationPreference extends PreferenceFragmentCompat {

    /**
     * The device flags are copied from the default shared preferences on every populateFragment
     * call. Because they are static, all instances share them, and they hold whatever the most
     * recent call read. Every section tests isOP6 first, then isOP7, then isOP8, so if several
     * flags are true the earliest one decides.
     */
    public static boolean isOP7;
    public static boolean isOP8;
    public static boolean isOP6;
    /**
     * A new helper is created on each populateFragment call. The listeners read this field through
     * the enclosing fragment rather than capturing a local, so they always use the helper from the
     * latest call.
     */
    private TweaksHelper tweaksHelper;
    /**
     * These scratch fields are reused by every section. pref and checkPref are set to the same
     * preference object, typed once as Preference and once as SwitchPreference, and checked holds
     * the value read for it. Each section overwrites them, so after a call they refer to whatever
     * was looked up last.
     */
    Preference pref;
    SwitchPreference checkPref;
    boolean checked;

    /**
     * The screen is built with reset false here because nothing has been inflated yet; rootKey is
     * ignored and the whole XML is used.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        populateFragment(false);
    }

    /**
     * Inflates and configures the whole screen; with reset true it first clears what is already
     * there. onCreatePreferences calls it once, and the text-accent listeners call it again after
     * writing their setting. The boxed Boolean argument must not be null, because the test below
     * unboxes it.
     */
    private void populateFragment(Boolean reset) {
        if (!reset) {
            addPreferencesFromResource(R.xml.notification_preferences);
        } else {
            // remove preferences, then re add them to allow us to reset state.
            try {
                // addPreferencesFromResource inflates into the current screen instead of replacing
                // it. Without removeAll, the XML's preferences would be added a second time next
                // to the old ones. A failure here is only logged, and inflation still goes ahead.
                this.getPreferenceScreen().removeAll();
            } catch (Exception e) {
                Log.d(this.getClass().getName(), "Failed");
            }

            addPreferencesFromResource(R.xml.notification_preferences);
        }

        // The helper is created after inflation and before any listener can fire, since listeners
        // only run on later clicks.
        tweaksHelper = new TweaksHelper(getContext());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // A missing key reads as false. With none of the three flags set, every device section
        // below is skipped and every preference from the XML stays on screen; only the
        // tinted-theme disabling still applies.
        isOP7 = sharedPref.getBoolean("isOP7", false);
        isOP6 = sharedPref.getBoolean("isOP6", false);
        isOP8 = sharedPref.getBoolean("isOP8", false);
        // Expanded Notifications
        if (isOP6) {
            // When this check returns false, the switch is removed; otherwise it is wired to the
            // system setting. The device string and the three numbers are passed through
            // unchanged, and their meaning is decided inside MainActivity.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 74, 45, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_expanded_notifications"));
            } else {
                // Both fields get the same object. findPreference has a generic return type, so
                // assigning it to checkPref casts it: the key must name a SwitchPreference, or a
                // ClassCastException is thrown.
                pref = findPreference("tweaks_expanded_notifications");
                checkPref = findPreference("tweaks_expanded_notifications");
                // Only a stored 1 counts as on. A missing key falls back to 0, and any other
                // number also reads as off, so a stored 2 would show the switch unchecked.
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_expanded_notifications", 0) == 1;
                // The switch is set from the system table on every build, so its own saved state
                // never overrides the system value.
                checkPref.setChecked(checked);

                // The androidx switch toggles itself before the click listener runs, so
                // isChecked() inside the listener already returns the new state. Returning true
                // marks the click as handled; returning false lets the default click handling
                // continue.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        // The mapping matches the read above: turning the switch on writes 1,
                        // turning it off writes 0.
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            // Writing to Settings.System requires permission to modify system
                            // settings; without it putInt throws SecurityException, which lands in
                            // the catch. The switch has already toggled by then, so it can show a
                            // value the system table does not hold until the screen is rebuilt.
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_expanded_notifications",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            // On failure the user gets a toast, and returning false reports the
                            // click as unhandled.
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP7) {
            // Same wiring as the isOP6 branch; only the numbers passed to the environment check
            // differ.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 1, 10, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_expanded_notifications"));
            } else {
                pref = findPreference("tweaks_expanded_notifications");
                checkPref = findPreference("tweaks_expanded_notifications");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_expanded_notifications", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_expanded_notifications",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // The locals go into the call in the order deviceName, buildVersion, permVersion, 0,
            // so this check receives "onePlus8", 32, 10, 0.
            int permVersion = 10;
            int buildVersion = 32;
            String deviceName = "onePlus8";
            if (!MainActivity.isEnvironmentHigherThanOrEqual(deviceName, buildVersion, permVersion, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_expanded_notifications"));
            } else {
                pref = findPreference("tweaks_expanded_notifications");
                checkPref = findPreference("tweaks_expanded_notifications");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_expanded_notifications", 0) == 1;
                checkPref.setChecked(checked);
                // The listener follows the same read, toggle and write pattern as the branches
                // above, keyed to the same setting.
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_expanded_notifications",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        // Unlock notification colors
        if (isOP6) {
            // For isOP6 this switch is always removed, with no environment check.
            this.getPreferenceScreen().removePreference(findPreference("tweaks_unlock_notification_colors"));
        } else if (isOP7) {
            // The numbers 25, 100 are shared by several isOP7 sections below, so those features
            // appear or disappear together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_unlock_notification_colors"));
            } else {
                pref = findPreference("tweaks_unlock_notification_colors");
                checkPref = findPreference("tweaks_unlock_notification_colors");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_notification_colors", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_unlock_notification_colors",
                                    state);
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_unlock_notification_colors",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            int permVersion = 10;
            // This check uses 35 where the expanded-notifications check used 32, so a build can
            // pass that check and still lose this switch.
            int buildVersion = 35;
            String deviceName = "onePlus8";
            if (!MainActivity.isEnvironmentHigherThanOrEqual(deviceName, buildVersion, permVersion, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_unlock_notification_colors"));
            } else {
                pref = findPreference("tweaks_unlock_notification_colors");
                checkPref = findPreference("tweaks_unlock_notification_colors");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_unlock_notification_colors", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_unlock_notification_colors",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        //Tint Notification text accent
        if (isOP6) {
            // For isOP6 the accent switch is always removed, so the rebuild path below never runs
            // on that flag.
            this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_text_accent"));
        } else if (isOP7) {
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_text_accent"));
            } else {
                pref = findPreference("tweaks_notification_text_accent");
                checkPref = findPreference("tweaks_notification_text_accent");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_notification_text_accent", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_notification_text_accent",
                                    state);
                            // The rebuild comes after the write, so the isTintedTheme read near
                            // the end sees the value just stored. Turning the switch on disables
                            // the colour preferences; turning it off brings them back enabled from
                            // fresh inflation. A failed write skips the rebuild. After the
                            // rebuild, the pref argument refers to a preference that is no longer
                            // on screen.
                            populateFragment(true);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            int permVersion = 10;
            int buildVersion = 35;
            String deviceName = "onePlus8";
            if (!MainActivity.isEnvironmentHigherThanOrEqual(deviceName, buildVersion, permVersion, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_text_accent"));
            } else {
                pref = findPreference("tweaks_notification_text_accent");
                checkPref = findPreference("tweaks_notification_text_accent");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_notification_text_accent", 0) == 1;
                checkPref.setChecked(checked);
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_notification_text_accent",
                                    state);
                            // The rebuild works as in the isOP7 accent listener, so both flags get
                            // the same disabling of colour preferences.
                            populateFragment(true);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        //Disable Smart Replies
        if (isOP6) {
            this.getPreferenceScreen().removePreference(findPreference("tweaks_disable_smart_replies"));
        } else if (isOP7) {
            // Same 25, 100 check as the colour and accent sections, so on isOP7 these switches
            // appear together.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_disable_smart_replies"));
            } else {
                pref = findPreference("tweaks_disable_smart_replies");
                checkPref = findPreference("tweaks_disable_smart_replies");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_smart_replies", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_disable_smart_replies",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            int permVersion = 10;
            int buildVersion = 34;
            String deviceName = "onePlus8";
            // The single | evaluates both operands, so isEnvironmentHigherThanOrEqual is called
            // even when the SDK test alone decides. The switch is removed if either side is true;
            // for example, on API 30 (R) or later it is removed whatever the environment check
            // returns.
            if (!MainActivity.isEnvironmentHigherThanOrEqual(deviceName, buildVersion, permVersion, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_disable_smart_replies"));
            } else {
                pref = findPreference("tweaks_disable_smart_replies");
                checkPref = findPreference("tweaks_disable_smart_replies");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_disable_smart_replies", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            // The write and its failure handling match the other listeners; the
                            // same key is used for the read and the write.
                            Settings.System.putInt(getContext().getContentResolver(), "tweaks_disable_smart_replies",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        //Map text color to media notification color
        if (isOP6) {
            this.getPreferenceScreen().removePreference(findPreference("tweaks_color_media_notif_text"));
        } else if (isOP7) {
            // For isOP7 this feature uses its own numbers, 30, 121, rather than the 25, 100 pair
            // shared by the sections above.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 30, 121, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_color_media_notif_text"));
            } else {
                pref = findPreference("tweaks_color_media_notif_text");
                checkPref = findPreference("tweaks_color_media_notif_text");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_color_media_notif_text", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_color_media_notif_text",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            int permVersion = 10;
            int buildVersion = 35;
            String deviceName = "onePlus8";
            // As in the smart-replies section, both sides are evaluated and the SDK test alone is
            // enough to remove the switch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual(deviceName, buildVersion, permVersion, 0) | Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_color_media_notif_text"));
            } else {
                pref = findPreference("tweaks_color_media_notif_text");
                checkPref = findPreference("tweaks_color_media_notif_text");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_color_media_notif_text", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_color_media_notif_text",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        }

        // Merge notifications
        if (isOP6) {
            this.getPreferenceScreen().removePreference(findPreference("tweaks_merge_notifications"));
        } else if (isOP7) {
            // This check, with 32, 123, is the only way the merge switch can stay, because both
            // other flags remove it unconditionally.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 32, 123, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_merge_notifications"));
            } else {
                pref = findPreference("tweaks_merge_notifications");
                checkPref = findPreference("tweaks_merge_notifications");
                checked = Settings.System.getInt(getContext().getContentResolver(), "tweaks_merge_notifications", 0) == 1;
                checkPref.setChecked(checked);

                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference pref) {
                        int state = ((SwitchPreference) pref).isChecked() ? 1 : 0;
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    "tweaks_merge_notifications",
                                    state);
                            Log.d(this.getClass().getName(), "Successful!");
                            return true;
                        } catch (Exception ex) {
                            tweaksHelper.MakeToast(getResources().getString(R.string.error_write_settings));
                            return false;
                        }
                    }
                });
            }
        } else if (isOP8) {
            // For isOP8 the merge switch is removed with no environment or SDK check.
            this.getPreferenceScreen().removePreference(findPreference("tweaks_merge_notifications"));
        }
        // The value is read from the system table, not from the switch, because the switch may
        // have been removed for this device. When the key is absent this is false and nothing is
        // disabled.
        boolean isTintedTheme = Settings.System.getInt(getContext().getContentResolver(),
                "tweaks_notification_text_accent",
                0) == 1;

        // The ten colour preferences are disabled rather than removed, so they stay visible but
        // cannot be used. This block runs before the removals below, so each key is looked up
        // while its preference is still on the screen. Every key must exist in the XML, or calling
        // setEnabled on a null result throws.
        if (isTintedTheme) {
            pref = findPreference("tweaks_notification_header_text_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_primary_text_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_secondary_text_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_smart_text_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_smart_outline_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_expand_button_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_reply_button_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_action_button_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_other_text_color");
            pref.setEnabled(false);
            pref = findPreference("tweaks_notification_other_button_color");
            pref.setEnabled(false);
        }

        //	Remove unsupported preferences.
        if (isOP6) {
            // For isOP6 the colour category and two text-colour preferences are removed without
            // any environment check. isOP8 has no branch here, so nothing more is removed for it.
            this.getPreferenceScreen().removePreference(findPreference("preference_category_notification_colours"));
            this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_primary_text_color"));
            this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_secondary_text_color"));
        } else if (isOP7) {
            // The two checks are independent. If the first returns false and the second true, only
            // the first three preferences are removed; if both return false, all four go. The
            // first uses the same 25, 100 pair as the accent switch.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 25, 100, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("preference_category_notification_colours"));
                this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_primary_text_color"));
                this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_secondary_text_color"));
            }
            // The action button colour needs the higher pair 29, 111, so it can be removed while
            // the rest of the colour category stays.
            if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 29, 111, 0)) {
                this.getPreferenceScreen().removePreference(findPreference("tweaks_notification_action_button_color"));
            }
        }

    }

}
