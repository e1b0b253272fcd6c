/*
 * Opens the status bar card's page without a licence and checks which colour preferences respond
 * to a tap. A disabled item opens no dialog. An enabled one opens a grid of swatches; tapping a
 * swatch writes that swatch's colour in Settings.System under the preference's own key and closes
 * the dialog.
 */
package com.ice.box.customcolorpicker;

import static com.ice.box.AppDriver.idle;
import static com.ice.box.AppDriver.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.GridView;

import androidx.preference.PreferenceFragmentCompat;

import com.ice.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerPreferenceTest {

    @Test
    public void aSwatchTapWritesTheItemsColorAndADisabledItemOpensNothing() throws Exception {
        PreferenceFragmentCompat screen = openPage(R.id.card_statusbar, "OnePlus7Pro", "ro.ice.version=130");

        // Without a licence the individual colors are disabled.
        screen.findPreference("tweaks_statusbar_clock_color").performClick();
        idle();
        // A disabled preference ignores performClick, so no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());

        screen.findPreference("tweaks_global_statusbar_icon_color").performClick();
        // idle() follows each click so that queued work is done before the checks.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.color_grid);
        // Taps the fourth swatch: the child, the position and the id are all 3.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();

        // The colour is stored as an ARGB int under exactly the preference's key.
        assertEquals(0xFFF44336, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "tweaks_global_statusbar_icon_color"));
        assertFalse(dialog.isShowing());
    }
}
