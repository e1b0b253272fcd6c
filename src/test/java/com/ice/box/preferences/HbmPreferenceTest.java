/*
 * Checks the brightness page against a node value read and written through HbmNode and a
 * light-sensor service. With root, the on switch writes the node and follows what the service
 * writes, while the licence disables autostart and the threshold. Without root, whether refused
 * before the page opens or after the app has started, the page shows only a notice. Each test
 * starts with the node at "0", and root is granted again afterward.
 */
package com.ice.box.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ice.box.AppDriver;
import com.ice.box.HbmNode;
import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.qstiles.HbmAuto;
import com.ice.box.services.LightSensorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class HbmPreferenceTest {

    @Before
    public void nodeOff() throws Exception {
        HbmNode.set("0");
    }

    @After
    public void rootBack() throws Exception {
        HbmNode.rootDenied(false);
    }

    /** Starts the light-sensor service as Android does and feeds it one reading. */
    private static void serviceReads(float lux) {
        // A light sensor is added before the service starts, so the service has a sensor to
        // register for.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LightSensorService.class).putExtra("enabled", true);
        // Started with enabled set to true. The one reading then goes to every registered
        // listener, and idle() lets what follows from it run.
        Robolectric.buildService(LightSensorService.class, start).create().startCommand(0, 1);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {lux}).build());
        AppDriver.idle();
    }

    @Test
    public void withRootTheSwitchDrivesTheNodeAndFollowsTheServiceWhileTheLicenceLocksAutostart() throws Exception {
        // A node value other than "0" before the page opens makes the switch start checked.
        HbmNode.set("5");
        PreferenceFragmentCompat screen = AppDriver.openPage(R.id.card_hbm, "OnePlus6");
        SwitchPreference hbm = screen.findPreference("hbm_turnon");
        assertTrue(hbm.isChecked());

        hbm.performClick();
        assertEquals("0", HbmNode.value());
        hbm.performClick();
        // Turning the switch back on writes the earlier "5", not some other value.
        assertEquals("5", HbmNode.value());
        hbm.performClick();
        // The third click leaves the switch off, so only the service's reading can turn it back
        // on.
        AppDriver.idle();

        serviceReads(12000f); // above the stored threshold of 10000
        // The service has written "5" again, and the switch has followed that write.
        assertEquals("5", HbmNode.value());
        assertTrue(hbm.isChecked());
        // The reading is shown as a whole number: "12000", not "12000.0".
        assertEquals("12000", screen.findPreference("current_lux_reading").getSummary().toString());

        // licenseRating 0: on the right phone and ROM only the licence holds these back
        for (String key : new String[] {"hbm_autostart", "hbm_threshold"}) {
            Preference locked = screen.findPreference(key);
            assertFalse(key, locked.isEnabled());
            assertEquals("Premium feature", locked.getSummary().toString());
        }

        // the refused auto tile still writes hbm_autostart; the screen follows it and restarts the service
        Robolectric.setupService(HbmAuto.class).onClick();
        AppDriver.idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.getNextStartedService(); // sent for the tile's first write (true), before its licence check reverts it
        // The second started service is the restart that follows the reverted value.
        Intent restart = app.getNextStartedService();
        assertFalse(restart.getBooleanExtra("enabled", true));
        assertEquals(Service.START_NOT_STICKY, restart.getIntExtra("sticky", 0));
        // The restart carries enabled false, START_NOT_STICKY and the stored threshold of 10000.
        assertEquals(10000, restart.getIntExtra("luxthreshold", 0));
        assertFalse(((SwitchPreference) screen.findPreference("hbm_autostart")).isChecked());
    }

    @Test
    public void withoutRootTheScreenShowsTheNotice() throws Exception {
        // Root is refused before the page opens.
        HbmNode.rootDenied(true);
        PreferenceFragmentCompat screen = AppDriver.openPage(R.id.card_hbm, "OnePlus7Pro");
        Preference notice = screen.findPreference("current_lux_reading");
        assertEquals("High Brightness Mode Requires ROOT", notice.getTitle().toString());
        assertTrue(notice.isEnabled());
        // All three root items are removed rather than disabled, and the reading row becomes an
        // enabled notice.
        assertNull(screen.findPreference("hbm_turnon"));
        assertNull(screen.findPreference("hbm_autostart"));
        assertNull(screen.findPreference("hbm_threshold"));
    }

    @Test
    public void rootRefusedAfterTheStartShowsTheNotice() throws Exception {
        AppDriver.phone("OnePlus6");
        MainActivity main = AppDriver.start();
        // Root is refused only after the app has started, so the page must check for root again
        // when it opens.
        HbmNode.rootDenied(true);

        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) AppDriver.shown(AppDriver.openCard(main, R.id.card_hbm));
        assertEquals("High Brightness Mode Requires ROOT", screen.findPreference("current_lux_reading").getTitle().toString());
        assertNull(screen.findPreference("hbm_turnon"));
    }
}
