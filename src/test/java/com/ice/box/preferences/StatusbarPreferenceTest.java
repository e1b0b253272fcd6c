/*
 * Robolectric tests for the status bar page on several models, driven through the AppDriver
 * helpers. Seeds go into Settings.System before openPage. Switches, lists and seek dialogs are
 * then used, and results are read back with getInt without a default, which throws when a value is
 * missing. Each list keeps its own value order, so labels are checked against stored numbers. Seek
 * dialogs have button stops that a drag can pass. Other tests cover which items each model and
 * version removes, and what the page does without a licence.
 */
package com.ice.box.preferences;

import static com.ice.box.AppDriver.choose;
import static com.ice.box.AppDriver.click;
import static com.ice.box.AppDriver.idle;
import static com.ice.box.AppDriver.openPage;
import static com.ice.box.AppDriver.openSeek;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ice.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusbarPreferenceTest {

    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void op7SwitchListAndSeekDialogWriteSettingsSystem() throws Exception {
        // All four are seeded before the page is built, so the switch, the lists and the dialog
        // start from these values.
        Settings.System.putInt(settings, "tweaks_double_tap_sleep", 1);
        Settings.System.putInt(settings, "tweaks_battery_bar_thickness", 3);
        Settings.System.putInt(settings, "tweaks_max_notifications", 39);
        Settings.System.putInt(settings, "tweaks_clock_position", 2);
        PreferenceFragmentCompat screen = openPage(R.id.card_statusbar, "OnePlus7Pro", "ro.ice.version=130");

        SwitchPreference sleep = screen.findPreference("tweaks_double_tap_sleep");
        assertTrue(sleep.isChecked());
        sleep.performClick();
        // Clicking the checked switch writes 0.
        assertEquals(0, Settings.System.getInt(settings, "tweaks_double_tap_sleep"));

        ListPreference thickness = screen.findPreference("tweaks_battery_bar_thickness");
        assertEquals("3", thickness.getValue());
        choose(thickness, "4");
        // choose writes "4" as the integer 4.
        assertEquals(4, Settings.System.getInt(settings, "tweaks_battery_bar_thickness"));

        // The OP7 position list holds "0","1","3","2": a stored 2 is the fourth entry, Left.
        ListPreference clock = screen.findPreference("tweaks_clock_position");
        // The stored 2 shows as "Left" because the list order is "0","1","3","2".
        assertEquals("Left", clock.getEntry().toString());
        choose(clock, "3");
        assertEquals(3, Settings.System.getInt(settings, "tweaks_clock_position"));
        // Looked up again after the change, and the stored 3 now shows as "Hidden".
        assertEquals("Hidden", ((ListPreference) screen.findPreference("tweaks_clock_position")).getEntry().toString());

        Dialog dialog = openSeek(screen.findPreference("tweaks_max_notifications"));
        SeekBar seek = dialog.findViewById(R.id.seekbar1);
        assertEquals(39, seek.getProgress());
        // The label carries the same value as the bar.
        assertEquals("Maximum notification icons: 39", ((TextView) dialog.findViewById(R.id.seek1Value)).getText().toString());
        click(dialog, R.id.add1);
        click(dialog, R.id.add1);
        // 39 plus two presses gives 40, so the plus button stops at 40.
        assertEquals(40, seek.getProgress());
        seek.setProgress(1);
        click(dialog, R.id.minus1);
        // Minus from 1 stays at 1, which is the button's lower stop.
        assertEquals(1, seek.getProgress());
        seek.setProgress(0); // dragged below the minus button's stop, which then keeps it
        click(dialog, R.id.minus1);
        click(dialog, R.id.add1);
        click(dialog, R.id.add1);
        click(dialog, R.id.apply);
        // Minus keeps the dragged 0, and two plus presses from 0 give 2, which apply stores.
        assertEquals(2, Settings.System.getInt(settings, "tweaks_max_notifications"));
        assertFalse(dialog.isShowing());
        // The summary's trailing " 2)" shows that the page refreshed after apply.
        assertTrue(screen.findPreference("tweaks_max_notifications").getSummary().toString().endsWith(" 2)"));
    }

    @Test
    public void op6UsesItsOwnClockListAndSizeDialogs() throws Exception {
        // On op6 the same stored 2 also reads as "Left", and its value string is "2".
        Settings.System.putInt(settings, "tweaks_clock_position", 2);
        PreferenceFragmentCompat screen = openPage(R.id.card_statusbar, "OnePlus6", "ro.ice.version=130");

        // Unset, peek reads as on.
        SwitchPreference peek = screen.findPreference("tweaks_statusbar_peek");
        // Nothing was seeded, yet the switch is checked; one click then writes 0.
        assertTrue(peek.isChecked());
        peek.performClick();
        assertEquals(0, Settings.System.getInt(settings, "tweaks_statusbar_peek"));

        ListPreference clock = screen.findPreference("tweaks_clock_position");
        assertEquals("2", clock.getValue());
        assertEquals("Left", clock.getEntry().toString());
        choose(clock, "1");
        assertEquals(1, Settings.System.getInt(settings, "tweaks_clock_position"));

        Dialog dialog = openSeek(screen.findPreference("tweaks_statusbar_hour_size"));
        SeekBar seek = dialog.findViewById(R.id.seekbar1);
        // The hour size opens at 10 without a seed.
        assertEquals(10, seek.getProgress());
        seek.setProgress(0);
        click(dialog, R.id.minus1);
        // On this dialog the minus button leaves a dragged 0 at 0.
        assertEquals(0, seek.getProgress());
        click(dialog, R.id.apply);
        // Apply stores the 0.
        assertEquals(0, Settings.System.getInt(settings, "tweaks_statusbar_hour_size"));

        // op6 has no battery bar, icon limit or day items, even at version 130.
        assertNull(screen.findPreference("tweaks_battery_bar"));
        assertNull(screen.findPreference("tweaks_max_notifications"));
        assertNull(screen.findPreference("tweaks_show_statusbar_day"));
    }

    @Test
    public void itemsTheRomOrPhoneDoesNotSupportAreGone() throws Exception {
        // Version 11 removes these items but keeps peek and the day size.
        PreferenceFragmentCompat op7Old = openPage(R.id.card_statusbar, "OnePlus7Pro", "ro.ice.version=11");
        for (String key : new String[]{"tweaks_statusbar_brightness_control",
                "battery_bar_header", "tweaks_battery_bar", "tweaks_battery_bar_thickness",
                "tweaks_max_notifications", "tweaks_clock_seconds", "tweaks_statusbar_day_style"}) {
            assertNull(key, op7Old.findPreference(key));
        }
        assertNotNull(op7Old.findPreference("tweaks_statusbar_peek"));
        assertNotNull(op7Old.findPreference("tweaks_statusbar_day_size"));

        // Nightly 50 keeps the icon limit on op8 even with version 1, while the items below are
        // removed.
        PreferenceFragmentCompat op8 = openPage(R.id.card_statusbar, "OnePlus8Pro", "ro.ice.version=1", "ro.rom.nightly=50");
        assertNotNull(op8.findPreference("tweaks_max_notifications"));
        for (String key : new String[]{"tweaks_statusbar_brightness_control", "tweaks_battery_bar",
                "tweaks_clock_seconds", "tweaks_statusbar_day_size", "tweaks_statusbar_hour_size",
                "tweaks_show_statusbar_date", "tweaks_statusbar_clock_day_color"}) {
            assertNull(key, op8.findPreference(key));
        }
    }

    @Test
    public void withoutLicenceTheColourItemsAreRefusedAndRiceTypeIsZero() throws Exception {
        // Seeded to 1 to show that the page resets it to 0 without a licence.
        Settings.Global.putInt(settings, "rice_type", 1);
        PreferenceFragmentCompat screen = openPage(R.id.card_statusbar, "OnePlus7Pro", "ro.ice.version=130");

        assertEquals(0, Settings.Global.getInt(settings, "rice_type", -1));
        Preference clockColour = screen.findPreference("tweaks_statusbar_clock_color");
        assertFalse(clockColour.isEnabled());
        assertEquals("Needs a subscription or a newer ROM", clockColour.getSummary().toString());
        // The global icon colour stays enabled while the clock colour is refused.
        assertTrue(screen.findPreference("tweaks_global_statusbar_icon_color").isEnabled());

        Settings.System.putInt(settings, "tweaks_statusbar_clock_color", 0xFF00FF00);
        screen.findPreference("tweaks_link_statusbar_colors").performClick();
        // A clock colour is set, yet linking the colours writes no battery colour, so the -2
        // default is returned.
        assertEquals(-2, Settings.System.getInt(settings, "tweaks_battery_color", -2));

        screen.findPreference("tweaks_stock_statusbar_colors").performClick();
        idle();
        // After idle() the stock colours are written: clock and battery 0xFFFFFFFF, dark icons
        // 0x99000000.
        assertEquals(0xFFFFFFFF, Settings.System.getInt(settings, "tweaks_statusbar_clock_color"));
        assertEquals(0xFFFFFFFF, Settings.System.getInt(settings, "tweaks_battery_color"));
        assertEquals(0x99000000, Settings.System.getInt(settings, "tweaks_dark_icon_color"));
    }
}
