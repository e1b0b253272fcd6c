/*
 * Robolectric tests for the Hbm and HbmAuto quick-settings tiles. The phone model is set with
 * AppDriver.phone before AppDriver.start, and the tile is then created with
 * Robolectric.setupService. The tests check what the tile writes to HbmNode, the boolean it keeps
 * in AppDriver.prefs, the tile state, and the LightSensorService start sent by the auto tile.
 */
package com.ice.box.qstiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.quicksettings.Tile;

import com.ice.box.AppDriver;
import com.ice.box.HbmNode;
import com.ice.box.services.LightSensorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HbmTilesTest {

    @Before
    public void nodeOff() throws Exception {
        // Runs before every test and sets the node to "0", so each test starts with it off.
        HbmNode.set("0");
    }

    @Test
    public void hbmTileWritesTheNodeAndShowsTheFlagOnOp7() throws Exception {
        AppDriver.phone("OnePlus7Pro");
        // The phone is chosen before start, and every test keeps that order.
        AppDriver.start();
        Hbm tile = Robolectric.setupService(Hbm.class);
        tile.onStartListening();
        // With the node at "0", starting to listen shows the tile as inactive.
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        tile.onClick();
        assertEquals("5", HbmNode.value());
        assertTrue(AppDriver.prefs().getBoolean("hbm_turnon", false));
        // The first click writes "5", stores hbm_turnon as true and marks the tile active.
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        assertEquals("0", HbmNode.value());
        assertFalse(AppDriver.prefs().getBoolean("hbm_turnon", true));
        // A second click writes "0" back and clears the flag, so clicks toggle.
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
    }

    @Test
    public void hbmTileShowsItsStateOnlyOnOp6AndOp7() throws Exception {
        AppDriver.phone("OnePlus6");
        AppDriver.start();
        Hbm tile = Robolectric.setupService(Hbm.class);
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());

        // The model is changed after the tile was created, and the next click sees the new model.
        AppDriver.phone("OnePlus8Pro");
        AppDriver.start();
        tile.onClick();
        assertEquals("5", HbmNode.value());
        // On this model the click still writes "5", but the tile shows unavailable instead of
        // active.
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
    }

    @Test
    public void autoTileIsRefusedByTheLicenceOnEveryClick() {
        AppDriver.phone("OnePlus6");
        AppDriver.start();
        HbmAuto tile = Robolectric.setupService(HbmAuto.class);
        // Two rounds show that the refusal is the same on every click and is not a one-off.
        for (int click = 0; click < 2; click++) {
            tile.onClick();
            assertFalse(AppDriver.prefs().getBoolean("hbm_autostart", true));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(LightSensorService.class.getName(), started.getComponent().getClassName());
            assertFalse(started.getBooleanExtra("enabled", true));
            assertEquals(1, started.getIntExtra("sticky", 0));
            // After the one LightSensorService start with enabled false and sticky 1, no second
            // service start is queued.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            assertEquals(Tile.STATE_UNAVAILABLE, tile.getQsTile().getState());
        }
    }
}
