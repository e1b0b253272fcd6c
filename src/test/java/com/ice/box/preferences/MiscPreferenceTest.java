/*
 * Robolectric tests for the misc page. Its items write to both Settings.System and
 * Settings.Global, and one switch also posts a notification whose tap intent targets RestartOS.
 * Seeds go in through the shared ContentResolver before openPage. Most changes are made by clicks
 * or callChangeListener, and one list change rebuilds the whole screen, so items are looked up
 * again afterwards. Other tests check that the free build limits the immersive list and disables
 * the per-app list, and that each model and ROM version removes its own items.
 */
package com.ice.box.preferences;

import static com.ice.box.AppDriver.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.ice.box.R;
import com.ice.box.helpers.RestartOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiscPreferenceTest {

    private final ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void switchesAndListsWriteSystemAndGlobalSettings() {
        // The animation scale lives in Settings.Global as a string. It is seeded as ".25" so the
        // list has to match that exact text.
        Settings.Global.putString(settings, "window_animation_scale", ".25");
        PreferenceFragmentCompat page = openPage(R.id.card_misc, "OnePlus7Pro", "ro.ice.version=999");

        page.findPreference("tweaks_unlink_volume").performClick();
        // Nothing was seeded, so the 0 default is also the unset state, and reading 1 shows the
        // click wrote it.
        assertEquals(1, Settings.System.getInt(settings, "tweaks_unlink_volume", 0));
        page.findPreference("op6_call_recording").performClick();
        // The call-recording item writes a Global setting whose key differs from the item's own
        // key.
        assertEquals(1, Settings.Global.getInt(settings, "op_voice_recording_supported_by_mcc", 0));

        ListPreference window = page.findPreference("window_animation_scale");
        // The list keeps the stored text ".25" as it is; it is not turned into "0.25".
        assertEquals(".25", window.getValue());
        window.callChangeListener("1.5");
        // Stored as the string "1.5" in Settings.Global, not as a number in Settings.System.
        assertEquals("1.5", Settings.Global.getString(settings, "window_animation_scale"));

        ListPreference panel = page.findPreference("tweaks_right_volume_menu");
        panel.callChangeListener("1");
        assertEquals(1, Settings.System.getInt(settings, "tweaks_right_volume_menu", 0));
        // The screen is rebuilt and reads the new position back.
        ListPreference rebuilt = page.findPreference("tweaks_right_volume_menu");
        // A different object from the one whose listener ran, which proves the change rebuilt the
        // screen. Holding on to panel would read a stale item.
        assertNotSame(panel, rebuilt);
        assertEquals("1", rebuilt.getValue());
    }

    @Test
    public void disablingHoustonPostsTheRebootNotification() {
        PreferenceFragmentCompat page = openPage(R.id.card_misc, "OnePlus7Pro", "ro.ice.version=999");
        page.findPreference("tweaks_disable_houston").performClick();

        assertEquals(1, Settings.System.getInt(settings, "tweaks_disable_houston", 0));
        NotificationManager manager = (NotificationManager) page.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first notification posted. No other notification is posted in this test
        // before the click.
        Notification reboot = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(page.getString(R.string.reboot_notification), shadowOf(reboot).getContentText());
        // Tapping the notification opens RestartOS, read from the component saved in its
        // PendingIntent.
        assertEquals(RestartOS.class.getName(),
                shadowOf(reboot.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void freeVersionOffersOnlyGlobalFullScreenAndNoPerAppList() {
        // A per-app policy is seeded to show that the free page does not display it.
        Settings.Global.putString(settings, "policy_control", "immersive.full=org.example.notes");
        PreferenceFragmentCompat page = openPage(R.id.card_misc, "OnePlus6", "ro.ice.version=999");

        ListPreference immersive = page.findPreference("tweaks_immersive_list");
        // Only two entry values are offered.
        assertEquals(2, immersive.getEntryValues().length);
        // The seeded per-app policy is shown as "immersive.full=*", not as its stored text.
        assertEquals("immersive.full=*", immersive.getValue());
        immersive.callChangeListener("immersive.full=");
        // The chosen value is written to policy_control as given.
        assertEquals("immersive.full=", Settings.Global.getString(settings, "policy_control"));

        MultiSelectListPreference perApp = page.findPreference("immersive_perapp");
        assertFalse(perApp.isEnabled());
        // The per-app list is disabled, and its summary is the donate string from resources.
        assertEquals(page.getString(R.string.free_notification_donate_2), perApp.getSummary());
    }

    @Test
    public void unsupportedItemsAreRemovedPerPhoneAndRomVersion() {
        // Stable first: a nightly revision, once set, stays set for the rest of the test.
        PreferenceFragmentCompat op6 = openPage(R.id.card_misc, "OnePlus6", "ro.ice.version=1");
        // Version 1 on the op6 page removes each of these items.
        for (String key : new String[]{"tweaks_unlink_volume", "tweaks_disable_volume_warning", "tweaks_lock_on_freefall",
                "tweaks_secure_window", "tweaks_disable_houston", "tweaks_all_rotations", "tweaks_screen_off_animation",
                "tweaks_right_volume_menu", "tweaks_right_volume_menu_landscape"}) {
            assertNull(key, op6.findPreference(key));
        }
        // Call recording is kept on op6 even when the version check fails.
        assertNotNull(op6.findPreference("op6_call_recording"));

        // OnePlus 8 drops free fall, burn-in and Houston even on a ROM that passes its checks.
        PreferenceFragmentCompat op8 = openPage(R.id.card_misc, "OnePlus8Pro", "ro.ice.version=1", "ro.rom.nightly=999");
        // Nightly 999 passes the check that keeps the volume warning, even though version is 1.
        assertNotNull(op8.findPreference("tweaks_disable_volume_warning"));
        for (String key : new String[]{"tweaks_lock_on_freefall", "tweaks_burnin_protect", "tweaks_disable_houston"}) {
            assertNull(key, op8.findPreference(key));
        }
    }
}
