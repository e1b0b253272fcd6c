/*
 * Tests MainActivity's startup. One test checks that isEnvironmentHigherThanOrEqual needs the
 * matching device, ROM version and licence together. The other checks that start stores the
 * device, ROM and root flags and the versions in preferences.
 */
package com.ice.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void environmentCheckWantsTheDeviceTheRomVersionAndTheLicence() {
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70");
        AppDriver.start();
        // Stable ICE 70 on a OnePlus7Pro: buildVersion is ignored off a nightly, so permVersion 70
        // passes and 71 fails.
        assertTrue(MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 999, 70, 0));
        assertFalse(MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 0, 71, 0));
        assertFalse(MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 0));
        // licenseRating stays 0: nothing grants a licence
        assertFalse(MainActivity.isEnvironmentHigherThanOrEqual("onePlus7", 0, 0, 1));

        // on a nightly the nightly revision counts, not the stable version
        AppDriver.phone("OnePlus8T", "ro.rom.nightly=20");
        AppDriver.start();
        // Revision 20 meets buildVersion 20 even though permVersion 999 exceeds the stable version
        // of 0.
        assertTrue(MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 20, 999, 0));
        assertFalse(MainActivity.isEnvironmentHigherThanOrEqual("onePlus8", 21, 0, 0));
    }

    @Test
    public void startStoresTheFlagsTheOtherScreensRead() {
        // fajita is an OP6 codename. The name property makes localStableVersionText "ARHD 2.9"
        // rather than "29".
        AppDriver.phone("fajita", "ro.arhd.version=29", "ro.rom.version.name=ARHD 2.9", "ro.rom.nightly=7");
        AppDriver.start();
        assertTrue(AppDriver.prefs().getBoolean("isOP6", false));
        assertFalse(AppDriver.prefs().getBoolean("isOP7", true));
        assertTrue(MainActivity.isARHD && !MainActivity.isICE && MainActivity.isNightly);
        assertEquals(29, AppDriver.prefs().getInt("localStableVersion", 0));
        assertEquals("ARHD 2.9", AppDriver.prefs().getString("localStableVersionText", null));
        assertEquals(7, AppDriver.prefs().getInt("localNightlyVersion", 0));
        // Holds only when the su found by the test run exits with 0 for id.
        assertTrue(AppDriver.prefs().getBoolean("isRootGranted", false));
        assertEquals(0, MainActivity.licenseRating);
    }
}
