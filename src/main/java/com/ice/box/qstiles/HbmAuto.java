/*
 * Provides a Quick Settings tile that switches automatic mode on and off by starting
 * LightSensorService. The choice is stored in the default SharedPreferences under "hbm_autostart".
 * Turning it on is allowed only when "licenseRating" is at least 2, and the tile shows as
 * unavailable unless that holds and "isOP6" is set. Each click updates the preference, then starts
 * the service with the resulting "enabled" value, then refreshes the tile.
 */
package com.ice.box.qstiles;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.ice.box.services.LightSensorService;

public class HbmAuto extends TileService {
    public HbmAuto() {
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
        Boolean currentState = prefs.getBoolean("hbm_autostart", false);
        // Defaults to 0, so a missing rating blocks enabling.
        int r = prefs.getInt("licenseRating", 0);

        Log.d("ICEDEBUG", "currentState: " + currentState);

        if (currentState) {
            prefs.edit().putBoolean("hbm_autostart", false).apply();
        } else {
            prefs.edit().putBoolean("hbm_autostart", true).apply();
            // For example, with r = 1 the flag is written true and then false, so it stays off and
            // the service receives enabled=false.
            if ( r < 2 )
                prefs.edit().putBoolean("hbm_autostart", false).apply(); // Licence
        }

        Intent i = new Intent(getApplicationContext(), LightSensorService.class);
        // The flag is read after the licence check, so it carries the final value rather than the
        // one that was attempted.
        i.putExtra("enabled", prefs.getBoolean("hbm_autostart", false));

        // "sticky" follows the state before the click: START_NOT_STICKY when turning off,
        // START_STICKY when turning on was tried, even if the licence check reverted it.
        if (currentState) {
            i.putExtra("sticky", Service.START_NOT_STICKY);
            getApplicationContext().startService(i);
        } else {
            i.putExtra("sticky", Service.START_STICKY);
            getApplicationContext().startService(i);
        }
        updateTile();
        super.onClick();
    }

    private void updateTile() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Boolean currentState = prefs.getBoolean("hbm_autostart", false);
        Boolean isOp6 = prefs.getBoolean("isOP6", false);
        int r = prefs.getInt("licenseRating", 0);

        Tile tile = this.getQsTile();
        // 0 equals Tile.STATE_UNAVAILABLE, so the tile stays greyed out unless the check below
        // passes.
        int newState = 0;

        // Only "isOP6" enables this tile; "isOP7" is not considered here, unlike in the manual
        // tile.
        if (isOp6 && r >= 2)
            newState = currentState ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;

        tile.setState(newState);
        tile.updateTile();
    }
}
