/*
 * Robolectric tests that open the horizon-lights page with AppDriver.openPage and check which
 * system settings its items write and which items exist. Each test seeds Settings.System through
 * the shared ContentResolver before opening the page, because the page reads those values when it
 * is built. Clicks, change listeners and the seek dialog then write back to the same store, and
 * the test reads it back. The phone model and the property strings given to openPage decide which
 * items are present, and version 1 against 999 separates failed checks from passing ones.
 */
package com.ice.box.preferences;

import static com.ice.box.AppDriver.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.SeekBar;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.ice.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HorizonPreferenceTest {

    /**
     * Every seed and every read-back in this class goes through this one resolver, so values the
     * test writes are the values the page sees.
     */
    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void switchListAndRepeatDialogWriteSystemSettings() {
        // Seeded before openPage so the repeat list starts at "1" and the repeat-count dialog
        // opens at 10. Seeding after the page is built would not be seen.
        Settings.System.putInt(settings, "tweaks_horizon_repeat_mode", 1);
        Settings.System.putInt(settings, "tweaks_edge_notif_repeat_count", 10);
        PreferenceFragmentCompat page = openPage(R.id.card_horizon_lights, "OnePlus7Pro", "ro.ice.version=999");

        // turning app colour on writes 1 and rebuilds with the edge colours disabled
        page.findPreference("tweaks_edge_notif_use_app_color").performClick();
        // The -1 default tells a setting that was never written apart from a written 0.
        assertEquals(1, Settings.System.getInt(settings, "tweaks_edge_notif_use_app_color", -1));
        // Looked up again on the page after the click rather than kept from before, so the check
        // sees the screen rebuilt by the click.
        assertFalse(page.findPreference("tweaks_left_edge_notif_color").isEnabled());

        ListPreference mode = page.findPreference("tweaks_horizon_repeat_mode");
        assertEquals("1", mode.getValue());
        // callChangeListener hands "0" straight to the change listener without opening the list
        // dialog. The stored string becomes the integer 0.
        mode.callChangeListener("0");
        assertEquals(0, Settings.System.getInt(settings, "tweaks_horizon_repeat_mode", -1));

        page.findPreference("tweaks_edge_notif_repeat_count").performClick();
        // The click opens a dialog, and getLatestDialog returns the one shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekbar1);
        dialog.findViewById(R.id.add1).performClick();
        // One plus press from the seeded 10 leaves 10, so the plus button stops at 10 on this
        // dialog.
        assertEquals(10, bar.getProgress());
        dialog.findViewById(R.id.minus1).performClick();
        // Minus takes 10 to 9, and apply then closes the dialog and stores 9.
        dialog.findViewById(R.id.apply).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(9, Settings.System.getInt(settings, "tweaks_edge_notif_repeat_count", -1));
        // The summary ends with the stored value in parentheses, so " 9)" shows that the page
        // refreshed after apply.
        assertTrue(page.findPreference("tweaks_edge_notif_repeat_count").getSummary().toString().endsWith(" 9)"));
    }

    @Test
    public void alwaysOnItemsAreRefusedWithoutLicence() {
        // Version 999 passes the ROM checks, so these items are turned off by the licence and not
        // by the ROM.
        PreferenceFragmentCompat page = openPage(R.id.card_horizon_lights, "OnePlus7Pro", "ro.ice.version=999");
        for (String key : new String[] {"tweaks_always_on_notifications", "tweaks_always_on_notifications_info",
                "tweaks_always_on_notifications_timeout"}) {
            Preference item = page.findPreference(key);
            // The key is the assertion message, so a failure names the item that was left enabled.
            assertFalse(key, item.isEnabled());
            assertEquals("Needs a premium subscription", item.getSummary().toString());
        }
    }

    @Test
    public void devicesAndFailedChecksRemoveTheirItems() {
        // At version 1 every listed item is removed outright rather than disabled, so
        // findPreference returns null.
        PreferenceFragmentCompat page = openPage(R.id.card_horizon_lights, "OnePlus7Pro", "ro.ice.version=1");
        for (String key : new String[] {"tweaks_edge_notif_unread", "tweaks_horizon_repeat_mode",
                "tweaks_edge_notif_repeat_count", "tweaks_always_on_notifications_timeout",
                "tweaks_continuous_horizon", "tweaks_left_edge_notif_color", "tweaks_ambient_weather"}) {
            assertNull(key, page.findPreference(key));
        }
        // The fingerprint item survives the failed version check.
        assertNotNull(page.findPreference("tweaks_aod_fingerprint"));

        // OP8 keeps the continuous horizon but has no always-on or ambient notification items
        page = openPage(R.id.card_horizon_lights, "OnePlus8Pro", "ro.ice.version=999", "ro.rom.nightly=999");
        assertNotNull(page.findPreference("tweaks_continuous_horizon_vibrate"));
        assertNull(page.findPreference("tweaks_always_on_notifications"));
        assertNull(page.findPreference("tweaks_aod_fingerprint"));

        // An empty nightly value still drops the repeat mode, while the thin clock stays on this
        // model.
        page = openPage(R.id.card_horizon_lights, "OnePlus6", "ro.ice.version=999", "ro.rom.nightly=");
        assertNull(page.findPreference("tweaks_horizon_repeat_mode"));
        assertNotNull(page.findPreference("tweaks_thin_aod_clock"));
    }
}
