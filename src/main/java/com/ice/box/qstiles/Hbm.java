/*
 * Provides a Quick Settings tile that switches a display sysfs node between two values through a
 * root shell command. The on/off state is kept in the default SharedPreferences under
 * "hbm_turnon", not read back from the node. onClick flips that flag and writes the matching
 * value, and updateTile maps the flag onto the tile. The tile is refreshed when listening starts,
 * when it stops and after each click.
 */
package com.ice.box.qstiles;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.ice.box.helpers.RootUtils;

public class Hbm extends TileService {

    public Hbm() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }

    @Override
    public void onStartListening() {
        updateTile();
        super.onStartListening();
    }

    @Override
    public void onStopListening() {
        updateTile();
        super.onStopListening();
    }

    @Override
    public void onClick() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The toggle trusts the stored flag, so if the node is changed outside this tile the next
        // click writes the same value again.
        boolean currentState = prefs.getBoolean("hbm_turnon", false);

        if (!currentState) {
            // The command result is not checked, so the flag is set to true even if the write
            // fails.
            RootUtils.runCommand("echo 5 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
            prefs.edit().putBoolean("hbm_turnon", true).apply();
        } else {
            RootUtils.runCommand("echo 0 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
            prefs.edit().putBoolean("hbm_turnon", false).apply();
        }
        // This runs after the preference edit so the tile shows the new state at once; apply() has
        // already updated the in-memory preferences.
        updateTile();
        super.onClick();
    }

    private void updateTile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Tile tile = this.getQsTile();

        boolean currentState = prefs.getBoolean("hbm_turnon", false);
        Boolean isOp6 = prefs.getBoolean("isOP6", false);
        Boolean isOp7 = prefs.getBoolean("isOP7", false);

        // Unless isOP6 or isOP7 is set the tile stays unavailable whatever "hbm_turnon" holds.
        int newState = Tile.STATE_UNAVAILABLE;

        // Either flag makes the tile usable, and both together give the same result, so the two
        // checks can run in any order.
        if (isOp7)
            newState = currentState ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;

        if (isOp6)
            newState = currentState ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;

        tile.setState(newState);
        tile.updateTile();
    }
}
