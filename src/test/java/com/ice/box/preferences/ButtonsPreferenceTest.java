/*
 * Checks the buttons page. Switches and the navbar height dialog write Settings.System values, and
 * the six remap lists offer the launchable apps that SplashActivity collected. Without a
 * subscription, those lists are disabled. A second test checks which items the page removes on a
 * stable ROM at a low version, and on one phone model with a nightly revision.
 */
package com.ice.box.preferences;

import static org.junit.Assert.assertArrayEquals;
import static com.ice.box.AppDriver.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.SeekBar;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ice.box.R;
import com.ice.box.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ButtonsPreferenceTest {

    /**
     * Long press and double tap, for each of home, recent and back.
     */
    private static final String[] REMAP_LISTS = {"tweaks_custom_home_long_app", "tweaks_custom_home_double_app",
            "tweaks_custom_recent_long_app", "tweaks_custom_recent_double_app",
            "tweaks_custom_back_long_app", "tweaks_custom_back_double_app"};

    @Test
    public void writesSwitchesAndHeightAndOffersCollectedAppsOnlyWithSubscription() throws Exception {
        // Another launchable app on the phone, and the home key already set to "custom app".
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        // Installs the package, then adds a main activity with a launcher intent filter, so a
        // query for launchable apps finds "Notes".
        packages.installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, notes.packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "key_home_long_press_action", 16);

        // The page is opened only after the package and the key setting are in place.
        PreferenceFragmentCompat page = openPage(R.id.card_ui_buttons, "OnePlus7Pro", "ro.ice.version=999");
        android.content.ContentResolver settings = page.getContext().getContentResolver();

        SwitchPreference torch = page.findPreference("tweaks_torch_power");
        torch.performClick();
        // One click turns the switch on and writes 1 under the switch's own key.
        assertEquals(1, Settings.System.getInt(settings, "tweaks_torch_power", 0));

        page.findPreference("tweaks_navbar_height").performClick();
        Dialog seek = ShadowDialog.getLatestDialog();
        // One tap on add1 followed by apply is expected to store 131, close the dialog and show
        // the new value at the end of the summary.
        seek.findViewById(R.id.add1).performClick();
        seek.findViewById(R.id.apply).performClick();
        assertEquals(131, Settings.System.getInt(settings, "tweaks_navbar_height", 0));
        assertFalse(seek.isShowing());
        assertTrue(page.findPreference("tweaks_navbar_height").getSummary().toString().endsWith(" 131)"));
        page.findPreference("tweaks_navbar_height").performClick();
        seek = ShadowDialog.getLatestDialog();
        ((SeekBar) seek.findViewById(R.id.seekbar1)).setProgress(0); // dragged below the minus button's stop
        // At progress 0, minus1 must not go below 0, so apply stores 0.
        seek.findViewById(R.id.minus1).performClick();
        seek.findViewById(R.id.apply).performClick();
        // The default of -1 tells a missing key apart from a stored 0.
        assertEquals(0, Settings.System.getInt(settings, "tweaks_navbar_height", -1));

        // entries and entryValues are parallel static arrays: an app's label and its package name
        // share an index.
        List<CharSequence> apps = Arrays.asList(SplashActivity.entries);
        int notesAt = apps.indexOf("Notes");
        assertEquals("org.example.notes", SplashActivity.entryValues[notesAt].toString());
        for (String key : REMAP_LISTS) {
            ListPreference remap = page.findPreference(key);
            // Every remap list uses those same two arrays.
            assertArrayEquals(SplashActivity.entries, remap.getEntries());
            assertArrayEquals(SplashActivity.entryValues, remap.getEntryValues());
            // licenseRating is 0: the licence check refuses every remap list.
            assertFalse(remap.isEnabled());
            assertEquals(page.getString(R.string.nosubscription), remap.getSummary());
        }
    }

    @Test
    public void versionedItemsGoBelowTheRomVersionAndOnePlus8HasNoNavBarHeight() {
        // Stable first: a nightly revision, once set, stays set for the rest of the test.
        PreferenceFragmentCompat op6 = openPage(R.id.card_ui_buttons, "OnePlus6", "ro.ice.version=1");
        // With version 1 on a stable ROM, every one of these version-gated keys is removed from
        // the page.
        for (String key : new String[]{"tweaks_torch_auto_off", "tweaks_torch_power", "tweaks_custom_navbar_height",
                "tweaks_navbar_height", "tweaks_hide_keyboard_switcher"}) {
            assertNull(key, op6.findPreference(key));
        }
        // The remap lists do not depend on the version and stay.
        assertNotNull(op6.findPreference(REMAP_LISTS[0]));

        // With the nightly revision the version-gated items appear, but both navbar height items
        // are still removed on this model.
        PreferenceFragmentCompat op8 = openPage(R.id.card_ui_buttons, "OnePlus8Pro", "ro.ice.version=1", "ro.rom.nightly=999");
        assertNotNull(op8.findPreference("tweaks_torch_auto_off"));
        assertNotNull(op8.findPreference("tweaks_hide_keyboard_switcher"));
        assertNull(op8.findPreference("tweaks_custom_navbar_height"));
        assertNull(op8.findPreference("tweaks_navbar_height"));
    }
}
