/*
 * Robolectric tests for the lockscreen page: a switch and the blur seek dialog write
 * Settings.System, and each phone model and ROM version leaves its own set of items. Values are
 * seeded before openPage so the page reads them when built. Dialogs are driven through their plus,
 * minus and apply buttons, and results are read back from the same ContentResolver. The item lists
 * are checked with AppDriver.keys as one space-separated string, so both the set and the order of
 * items count.
 */
package com.ice.box.preferences;

import static com.ice.box.AppDriver.keys;
import static com.ice.box.AppDriver.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ice.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockscreenPreferenceTest {

    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void switchAndBlurDialogWriteSystemSettings() {
        // Both seeds must exist before openPage: the switch reads 1 as checked and the blur
        // summary and seek bar start from 24.
        Settings.System.putInt(settings, "tweaks_scramble_pin", 1);
        Settings.System.putInt(settings, "tweaks_album_art_blur_amount", 24);
        PreferenceFragmentCompat page = openPage(R.id.card_lockscreen, "OnePlus7Pro", "ro.ice.version=999");

        SwitchPreference pin = page.findPreference("tweaks_scramble_pin");
        assertTrue(pin.isChecked());
        // Clicking a checked switch turns it off and writes 0, not a deleted setting, so the -1
        // default is never returned.
        pin.performClick();
        assertEquals(0, Settings.System.getInt(settings, "tweaks_scramble_pin", -1));

        Preference blur = page.findPreference("tweaks_album_art_blur_amount");
        // The summary already shows the seeded 24 before any dialog opens.
        assertTrue(blur.getSummary().toString().endsWith(" 24)"));
        blur.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = dialog.findViewById(R.id.seekbar1);
        assertEquals(24, bar.getProgress());
        dialog.findViewById(R.id.add1).performClick();
        dialog.findViewById(R.id.add1).performClick();
        // 24 plus two presses gives 25, not 26, so the plus button stops at 25 on this dialog.
        assertEquals(25, bar.getProgress());
        // setProgress moves the bar without the buttons, so the minus step can be checked from 3:
        // 3 − 1 = 2, and the label follows the bar.
        bar.setProgress(3);
        dialog.findViewById(R.id.minus1).performClick();
        assertEquals("Blur amount: 2", ((TextView) dialog.findViewById(R.id.seek1Value)).getText().toString());
        dialog.findViewById(R.id.apply).performClick();
        assertFalse(dialog.isShowing());
        // Apply stores the bar's value at the time of the press, 2, and closes the dialog.
        assertEquals(2, Settings.System.getInt(settings, "tweaks_album_art_blur_amount", -1));
        assertTrue(page.findPreference("tweaks_album_art_blur_amount").getSummary().toString().endsWith(" 2)"));
    }

    @Test
    public void devicesAndFailedChecksRemoveTheirItems() {
        // keys turns each page into one space-separated string of keys, so an extra, missing or
        // reordered item fails. Version 1 leaves only the pin scramble and the flash reset. The
        // second page, with a low nightly, keeps only the pin scramble. The third model at 999
        // keeps more items but never the blur, brightness or fingerprint colour items.
        assertEquals("tweaks_scramble_pin tweaks_qs_stock_flash",
                keys(openPage(R.id.card_lockscreen, "OnePlus7Pro", "ro.ice.version=1")));
        // OP8 drops the stock flash reset whatever the ROM; a nightly below its gates drops the rest
        assertEquals("tweaks_scramble_pin",
                keys(openPage(R.id.card_lockscreen, "OnePlus8Pro", "ro.ice.version=999", "ro.rom.nightly=1")));
        // OP6 never has the blur, the brightness control or the fingerprint colours
        assertEquals("tweaks_scramble_pin tweaks_hide_lockscreen_clock tweaks_hide_lockscreen_statusbar"
                        + " tweaks_block_power_menu_keyguard tweaks_hide_lockscreen_album_art"
                        + " tweaks_hide_lockscreen_shortcuts tweaks_fp_app_color tweaks_qs_stock_flash",
                keys(openPage(R.id.card_lockscreen, "OnePlus6", "ro.ice.version=999", "ro.rom.nightly=999")));
    }
}
