/*
 * Robolectric tests for the quick-settings page, driven through the AppDriver helpers openPage,
 * choose, openSeek, click and idle. Values are seeded in Settings.System or Settings.Global before
 * the page opens. Changes are made through switches, lists and seek dialogs, and are read back
 * with getInt without a default, which throws if the setting is missing; that is why each test
 * declares throws Exception. Other tests check which items each model and version removes, and
 * what the page writes when no licence is present.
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
public class QuicksettingsPreferenceTest {

    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void op7SwitchListAndSeekDialogWriteSettingsSystem() throws Exception {
        // Seeded so the list starts at "7" and the blur dialog opens at 99.
        Settings.System.putInt(settings, "tweaks_quick_qs_buttons", 7);
        Settings.System.putInt(settings, "tweaks_qs_blur", 99);
        PreferenceFragmentCompat screen = openPage(R.id.card_quicksettings, "OnePlus7Pro", "ro.ice.version=130");

        SwitchPreference detail = screen.findPreference("tweaks_qs_detail");
        assertFalse(detail.isChecked());
        detail.performClick();
        // getInt without a default throws if nothing was written, so this line fails on a missing
        // write as well as on a wrong one.
        assertEquals(1, Settings.System.getInt(settings, "tweaks_qs_detail"));

        // Stored counts "0","4".."8" sit at indexes 0..5.
        ListPreference buttons = screen.findPreference("tweaks_quick_qs_buttons");
        assertEquals("7", buttons.getValue());
        // choose selects "0", which is stored as the integer 0.
        choose(buttons, "0");
        assertEquals(0, Settings.System.getInt(settings, "tweaks_quick_qs_buttons"));

        Dialog dialog = openSeek(screen.findPreference("tweaks_qs_blur"));
        SeekBar seek = dialog.findViewById(R.id.seekbar1);
        assertEquals(99, seek.getProgress());
        assertEquals("Blur amount: 99", ((TextView) dialog.findViewById(R.id.seek1Value)).getText().toString());
        click(dialog, R.id.add1);
        click(dialog, R.id.add1);
        // 99 plus two presses gives 100, so the plus button stops at 100.
        assertEquals(100, seek.getProgress());
        seek.setProgress(0);
        click(dialog, R.id.minus1);
        // From 0 the minus press leaves 0, so this dialog's lower stop is 0.
        assertEquals(0, seek.getProgress());
        click(dialog, R.id.add1);
        click(dialog, R.id.apply);
        // One press up from 0 gives 1, and apply stores exactly that.
        assertEquals(1, Settings.System.getInt(settings, "tweaks_qs_blur"));
        assertFalse(dialog.isShowing());
        assertTrue(screen.findPreference("tweaks_qs_blur").getSummary().toString().endsWith(" 1)"));
    }

    @Test
    public void op8HasThePulldownListAndTheOutlineItems() throws Exception {
        PreferenceFragmentCompat screen = openPage(R.id.card_quicksettings, "OnePlus8Pro", "ro.ice.version=30");

        // At version 30 this model has no pulldown switch, only the pulldown list.
        assertNull(screen.findPreference("tweaks_qs_pulldown"));
        choose((ListPreference) screen.findPreference("tweaks_qs_pulldown_list"), "2");
        assertEquals(2, Settings.System.getInt(settings, "tweaks_qs_pulldown_list"));

        screen.findPreference("tweaks_qs_outline_color_accent").performClick();
        assertEquals(1, Settings.System.getInt(settings, "tweaks_qs_outline_color_accent"));
        // Turning on the accent outline disables the outline colour picker on the rebuilt page.
        assertFalse(screen.findPreference("tweaks_qs_outline_color").isEnabled());

        Dialog dialog = openSeek(screen.findPreference("tweaks_qs_outline_width"));
        SeekBar seek = dialog.findViewById(R.id.seekbar1);
        // Nothing was seeded, yet the width opens at 3.
        assertEquals(3, seek.getProgress());
        click(dialog, R.id.minus1);
        click(dialog, R.id.minus1);
        click(dialog, R.id.minus1);
        // Three minus presses from 3 give 1, not 0, so the minus button stops at 1.
        assertEquals(1, seek.getProgress());
        seek.setProgress(0); // dragged below the minus button's stop, which then keeps it
        click(dialog, R.id.minus1);
        click(dialog, R.id.apply);
        // The 0 set by dragging survives the minus press and apply, so values below the button's
        // stop can still be stored.
        assertEquals(0, Settings.System.getInt(settings, "tweaks_qs_outline_width"));
        assertNull(screen.findPreference("tweaks_statusbar_clock_color_qs"));
        assertNull(screen.findPreference("tweaks_brightness_slider_position"));
    }

    @Test
    public void itemsTheRomOrPhoneDoesNotSupportAreGone() throws Exception {
        // Version 10 keeps the pulldown switch and the oreo item but removes everything listed
        // below.
        PreferenceFragmentCompat op7Old = openPage(R.id.card_quicksettings, "OnePlus7Pro", "ro.ice.version=10");
        assertNotNull(op7Old.findPreference("tweaks_qs_pulldown"));
        assertNotNull(op7Old.findPreference("tweaks_oreo_qs"));
        for (String key : new String[]{"tweaks_qs_pulldown_list", "tweaks_qs_detail", "tweaks_dark_qs_icons",
                "tweaks_brightness_slider_position", "tweaks_qs_ram_bar", "tweaks_qs_ram_bar_height",
                "preference_category_qs_rambar", "tweaks_statusbar_clock_color_qs", "tweaks_accent_statusbar_qs",
                "tweaks_qs_outline_width"}) {
            assertNull(key, op7Old.findPreference(key));
        }

        // Version 1 with nightly 200 still removes these items on op6.
        PreferenceFragmentCompat op6 = openPage(R.id.card_quicksettings, "OnePlus6", "ro.ice.version=1", "ro.rom.nightly=200");
        assertNotNull(op6.findPreference("tweaks_oreo_qs"));
        for (String key : new String[]{"tweaks_qs_detail", "tweaks_qs_blur", "tweaks_qs_blur_alpha",
                "tweaks_qs_ram_bar", "tweaks_qs_ram_bar_free_text_color", "tweaks_qs_pulldown_list"}) {
            assertNull(key, op6.findPreference(key));
        }

        // With only a nightly property and no version, the tile animation style is present.
        PreferenceFragmentCompat op7Nightly = openPage(R.id.card_quicksettings, "OnePlus7Pro", "ro.rom.nightly=32");
        assertNotNull(op7Nightly.findPreference("tweaks_qstile_animation_style"));
    }

    @Test
    public void withoutLicenceTheHeaderColoursAreRefusedAndRiceTypeIsZero() throws Exception {
        // rice_type is seeded to 1 to show that opening the page without a licence resets it.
        Settings.Global.putInt(settings, "rice_type", 1);
        PreferenceFragmentCompat screen = openPage(R.id.card_quicksettings, "OnePlus7Pro", "ro.ice.version=130");

        // Opening the page rewrote rice_type to 0.
        assertEquals(0, Settings.Global.getInt(settings, "rice_type", -1));
        Preference clockColour = screen.findPreference("tweaks_statusbar_clock_color_qs");
        assertFalse(clockColour.isEnabled());
        // Refused items stay visible but are disabled, and they carry this exact summary.
        assertEquals("Needs a subscription or a newer ROM", clockColour.getSummary().toString());

        screen.findPreference("tweaks_link_main_statusbar").performClick();
        // The link click writes no clock colour, so the -2 default is returned.
        assertEquals(-2, Settings.System.getInt(settings, "tweaks_statusbar_clock_color_qs", -2));

        screen.findPreference("tweaks_qs_stock_look_system_icons").performClick();
        idle();
        // The colour writes are read only after idle(), so they are not expected straight after
        // the click. 0xFF000000 is stored as a negative int.
        assertEquals(0xFF000000, Settings.System.getInt(settings, "tweaks_statusbar_clock_color_qs"));
        assertEquals(0xFF000000, Settings.System.getInt(settings, "tweaks_statusbar_date_color"));
    }
}
