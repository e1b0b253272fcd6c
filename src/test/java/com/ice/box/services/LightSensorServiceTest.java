/*
 * Drives LightSensorService by feeding fake light readings through the shadow SensorManager and
 * checking three things after each one: the value in HbmNode, the last broadcast the service sent
 * and its foreground notification. Start intents carry the enabled switch and a lux threshold.
 * Readings above the threshold write "5" to the node and readings below it write "0". Screen
 * broadcasts, later start commands and a null restart intent change how readings are handled.
 */
package com.ice.box.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ice.box.HbmNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightSensorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    private final Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);

    /**
     * Runs before every test. The node starts off so that an earlier test's "5" cannot pass an
     * assertion, and the sensor exists before any service is created.
     */
    @Before
    public void nodeOff() throws Exception {
        HbmNode.set("0");
        shadowOf(sensors).addSensor(light);
    }

    /**
     * Delivers one event, whose first value is the lux, to every listener registered at that
     * moment; once the service unregisters, readings reach nobody.
     */
    private void read(float lux) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {lux}).build());
    }

    /**
     * Broadcasts are dispatched through the main looper, so idling it makes the service's receiver
     * handle the screen change before the next reading arrives.
     */
    private void screen(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the newest broadcast is the service's report; with no broadcast sent yet,
     * get(-1) throws.
     */
    private Intent lastReport() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("dataForHbmFragment", last.getAction());
        return last;
    }

    private Intent start(boolean enabled) {
        return new Intent(app, LightSensorService.class).putExtra("enabled", enabled).putExtra("luxthreshold", 100);
    }

    @Test
    public void readingsAroundTheThresholdSwitchHbmAndAreReported() throws Exception {
        ServiceController<LightSensorService> controller =
                Robolectric.buildService(LightSensorService.class, start(true)).create().startCommand(0, 1);
        LightSensorService service = controller.get();
        assertEquals(537, shadowOf(service).getLastForegroundNotificationId());

        read(150f);
        assertEquals("5", HbmNode.value());
        assertTrue(lastReport().getBooleanExtra("hbm_turnon", false));
        assertEquals(150, lastReport().getIntExtra("luxint", 0));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(537);
        assertEquals("150 LUX", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        read(100f); // equal to the threshold: kept
        assertEquals("5", HbmNode.value());
        // 50 is below 100, so HBM turns off; the following 100 leaves it off, which shows that a
        // reading equal to the threshold keeps whichever state is current.
        read(50f);
        assertEquals("0", HbmNode.value());
        assertFalse(lastReport().getBooleanExtra("hbm_turnon", true));
        read(100f);
        assertEquals("0", HbmNode.value());

        screen(Intent.ACTION_SCREEN_OFF);
        read(150f);
        assertEquals("0", HbmNode.value());
        screen(Intent.ACTION_SCREEN_ON);
        read(150f);
        assertEquals("5", HbmNode.value());

        // Sends a second start command to the same service: enabled=false must turn HBM off,
        // report that, stop the service and unregister its sensor listener.
        controller.withIntent(start(false)).startCommand(0, 2);
        assertEquals("0", HbmNode.value());
        assertFalse(lastReport().getBooleanExtra("hbm_turnon", true));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aNewThresholdTurnsHbmOffAndAppliesFromTheNextReading() throws Exception {
        ServiceController<LightSensorService> controller =
                Robolectric.buildService(LightSensorService.class, start(true)).create().startCommand(0, 1);
        read(150f);
        assertEquals("5", HbmNode.value());

        // The new threshold turns HBM off at once; after that, 150 counts as below 200 and 250
        // counts as above it.
        controller.withIntent(start(true).putExtra("luxthreshold", 200).putExtra("thresholdChange", true)).startCommand(0, 2);
        assertEquals("0", HbmNode.value());
        assertFalse(lastReport().getBooleanExtra("hbm_turnon", true));
        read(150f);
        assertEquals("0", HbmNode.value());
        read(250f);
        assertEquals("5", HbmNode.value());
    }

    @Test
    public void aStickyRestartWithoutIntentResumesAsTheStoredSwitchSays() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("hbm_autostart", true).putString("hbm_threshold", "100").commit();
        // A null intent, as on a sticky restart, leaves the committed preferences as the only
        // source of settings; note that the threshold is stored there as a string, not as an int
        // extra.
        Robolectric.buildService(LightSensorService.class).create().get().onStartCommand(null, 0, 1);

        read(150f);
        assertEquals("5", HbmNode.value());
    }
}
