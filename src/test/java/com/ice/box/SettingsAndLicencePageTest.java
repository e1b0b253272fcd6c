/*
 * Opens two settings pages from their home cards. Picking the dark theme must store THEMESTYLE as
 * an int, switch the app-wide night mode and darken a home screen started afterward. The licence
 * page must show the free tier without granting any rating. The default night mode is static
 * state, so it is reset around every test.
 */
package com.ice.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.card.MaterialCardView;
import com.ice.box.helpers.TweaksHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndLicencePageTest {

    /** A night mode change recreates every live AppCompat activity, also those earlier tests left. */
    @Before
    public void forgetActivitiesOfEarlierTests() {
        ((java.util.Collection<?>) ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActiveDelegates")).clear();
    }

    @After
    public void followSystemAgain() {
        // The default night mode outlives the test within the same JVM; without this reset, later
        // tests would start dark.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void darkThemeIsStoredAsThemeStyleAndTheHomeScreenTurnsDark() {
        PreferenceFragmentCompat page = AppDriver.openPage(R.id.card_settings, "OnePlus7Pro", "ro.ice.version=999");
        ListPreference theme = page.findPreference("THEMESTYLE");
        assertEquals("0", theme.getValue());

        // callChangeListener runs the page's own listener with the string entry value. It returns
        // true when the listener accepts "2", and the preferences then hold the int 2 rather than
        // the string.
        assertTrue(theme.callChangeListener("2"));
        assertEquals(2, AppDriver.prefs().getInt("THEMESTYLE", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The home screen is started only after the mode change, so it is created dark from the
        // start.
        MainActivity home = AppDriver.start();
        assertTrue(new TweaksHelper(home).isNightActive());
        MaterialCardView header = home.findViewById(R.id.card_header);
        // Once night is active, the header card's stroke must take the black colour resource.
        assertEquals(ContextCompat.getColor(home, R.color.md_black_1000), header.getStrokeColor());
    }

    @Test
    public void licencePageShowsTheFreeTierAndGrantsNothing() {
        PreferenceFragmentCompat page = AppDriver.openPage(R.id.card_license, "OnePlus7Pro", "ro.ice.version=999");

        assertEquals(page.getString(R.string.header_license_free), page.findPreference("license_tier").getSummary());
        // licenseRating is a static field of MainActivity. It stays 0 and is never written to the
        // preferences.
        assertEquals(0, MainActivity.licenseRating);
        assertFalse(AppDriver.prefs().contains("licenseRating"));
        assertTrue(AppDriver.prefs().getBoolean("isFreeVersion", false));
    }
}
