/*
 * Robolectric tests for the notification page: its switches write Settings.System, the accent
 * switch rebuilds the page with the colour pickers disabled, and each model and ROM version leaves
 * a fixed, ordered list of keys. Seeds are written before openPage so the page reads them when
 * built. Lists are compared through AppDriver.keys as one space-separated string.
 */
package com.ice.box.preferences;

import static com.ice.box.AppDriver.keys;
import static com.ice.box.AppDriver.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.Settings;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ice.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationPreferenceTest {

    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void switchesWriteSystemSettings() {
        // Seeded to 1 so the switch starts checked, and one click writes 0.
        Settings.System.putInt(settings, "tweaks_expanded_notifications", 1);
        PreferenceFragmentCompat page = openPage(R.id.card_notification, "OnePlus7Pro", "ro.ice.version=999");

        SwitchPreference expanded = page.findPreference("tweaks_expanded_notifications");
        assertTrue(expanded.isChecked());
        expanded.performClick();
        assertEquals(0, Settings.System.getInt(settings, "tweaks_expanded_notifications", -1));

        // the accent tint writes 1 and rebuilds with the colour pickers disabled
        page.findPreference("tweaks_notification_text_accent").performClick();
        // Read with a -1 default so a missing write cannot pass as 0 or 1.
        assertEquals(1, Settings.System.getInt(settings, "tweaks_notification_text_accent", -1));
        // Looked up on the page after the click, so it checks the rebuilt item.
        assertFalse(page.findPreference("tweaks_notification_primary_text_color").isEnabled());
    }

    @Test
    public void devicesAndFailedChecksRemoveTheirItems() {
        // The shared colour keys start with a space, so they join straight onto the key before
        // them.
        String colours = " tweaks_notification_smart_text_color tweaks_notification_smart_outline_color"
                + " tweaks_notification_expand_button_color tweaks_notification_reply_button_color";
        // At version 1 the switches and the category are gone and only colour items remain, still
        // in page order.
        assertEquals("tweaks_notification_header_text_color" + colours
                        + " tweaks_notification_other_text_color tweaks_notification_other_button_color",
                keys(openPage(R.id.card_notification, "OnePlus7Pro", "ro.ice.version=1")));
        // On this model at 999 the expanded switch comes back, but the category, the unlock switch
        // and the accent switch do not.
        assertEquals("tweaks_expanded_notifications tweaks_notification_header_text_color" + colours
                        + " tweaks_notification_action_button_color tweaks_notification_other_text_color"
                        + " tweaks_notification_other_button_color",
                keys(openPage(R.id.card_notification, "OnePlus6", "ro.ice.version=999")));
        // on Android 11+ OP8 loses smart replies and media text colour; merge is never on OP8
        assertEquals("tweaks_expanded_notifications preference_category_notification_colours"
                        + " tweaks_unlock_notification_colors tweaks_notification_text_accent"
                        + " tweaks_notification_header_text_color tweaks_notification_primary_text_color"
                        + " tweaks_notification_secondary_text_color" + colours
                        + " tweaks_notification_action_button_color tweaks_notification_other_text_color"
                        + " tweaks_notification_other_button_color",
                keys(openPage(R.id.card_notification, "OnePlus8Pro", "ro.ice.version=999", "ro.rom.nightly=999")));
    }
}
