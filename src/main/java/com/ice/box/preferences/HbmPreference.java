/*
 * Builds the high brightness mode settings screen and ties it to a root shell and to
 * LightSensorService. populateFragment inflates the items and reads the current state from a sysfs
 * node through su. It also attaches listeners: the on switch writes that node, while the autostart
 * switch and the threshold start the service with enabled, sticky and threshold extras. Between
 * onResume and onPause the fragment also follows shared preference writes and a broadcast carrying
 * the switch state and the latest lux value, and mirrors both onto the screen. sharedPref is set
 * in populateFragment, which runs from onCreatePreferences before either callback is registered.
 */
package com.ice.box.preferences;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.helpers.RootUtils;
import com.ice.box.helpers.SeekDialog;
import com.ice.box.helpers.TweaksHelper;
import com.ice.box.services.LightSensorService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HbmPreference extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    boolean checked;
    /**
     * Set in populateFragment and read by the change callback and the state reader, so it must be
     * assigned before the listeners are registered in onResume.
     */
    private SharedPreferences sharedPref;
    private SeekDialog seekDialog;
    private TweaksHelper tweaksHelper;
    Preference filterPref;

    // light threshold seekbar
    private AlertDialog lightThresholdDialog;
    private SeekBar lightThresholdSeek;
    private TextView lightThresholdValue;
    private int lightThresholdProgress;
    private final int lightThresholdSeekMax = 20000;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String s) {
        populateFragment(false);
    }

    /**
     * With update true the screen is emptied before inflating again, so the items are not added
     * twice; with false, as onCreatePreferences passes, it just inflates.
     */
    private void populateFragment(Boolean update) {
        if(!update){
            addPreferencesFromResource(R.xml.hbm_preferences);
        } else {
            try {
                getPreferenceScreen().removeAll();
            } catch (Exception e) {
                Log.d(this.getClass().getName(), "Failed");
            }
            addPreferencesFromResource(R.xml.hbm_preferences);
        }

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        tweaksHelper = new TweaksHelper(getContext());
        seekDialog = new SeekDialog(getContext());
        Preference preference = findPreference("current_lux_reading");

        // Read-only display item; its summary is filled by hbmOnReceiver with each lux value.
        preference.setEnabled(false);

        final SwitchPreference hbmTurnOnPref = findPreference("hbm_turnon");
        // Without root the switch is forced off instead of running su, so no shell is started just
        // to draw the screen.
        if (MainActivity.isRootGranted) {
            hbmTurnOnPref.setChecked(readCurrentHBMstateBoolean());
        } else {
            hbmTurnOnPref.setChecked(false);
        }
        hbmTurnOnPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Writes 5 to the node to switch on and 0 to switch off; returning true lets the
                // switch persist the new value.
                if ((Boolean)newValue) {
                    RootUtils.runCommand("echo 5 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
                } else {
                    RootUtils.runCommand("echo 0 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
                }
                return true;
            }
        });

        SwitchPreference hbmAutostartPref = findPreference("hbm_autostart");
        hbmAutostartPref.setChecked(sharedPref.getBoolean("hbm_autostart", false));
        if(hbmAutostartPref != null) hbmAutostartPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The choice is stored before the intent is sent, so anything that reads
                // hbm_autostart later sees the same value the service was started with.
                boolean hbm_autostart = (boolean) newValue;

                sharedPref.edit().putBoolean("hbm_autostart", hbm_autostart).apply();

                Intent lightSensorService = new Intent(getActivity(), LightSensorService.class);
                lightSensorService.putExtra("enabled", hbm_autostart);
                // The service is started in both cases; with enabled false and START_NOT_STICKY
                // the same start call is used to tell it to stop its work.
                if (hbm_autostart) {
                    lightSensorService.putExtra("sticky", Service.START_STICKY);
                    getActivity().startService(lightSensorService);
                } else {
                    lightSensorService.putExtra("sticky", Service.START_NOT_STICKY);
                    getActivity().startService(lightSensorService);
                }

                Log.d("ICEDEBUG", "hbm_autostart value: " + hbm_autostart);
                return true;
            }
        });

        // A threshold that is not a whole number is not stored, so that every reader can parse it.
        findPreference("hbm_threshold").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    Integer.parseInt((String) newValue);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        });

        // When the environment check fails, autostart and threshold stay visible but disabled,
        // with the op_premium text as their summary.
        if (!MainActivity.isEnvironmentHigherThanOrEqual("onePlus6", 0, 0, 1)) {
            hbmAutostartPref.setSummary(getString(R.string.op_premium));
            hbmAutostartPref.setEnabled(false);
            Preference hbmThresholdPref =  findPreference("hbm_threshold");
            hbmThresholdPref.setSummary(getString(R.string.op_premium));
            hbmThresholdPref.setEnabled(false);
        }

        // dont show this if root is not granted
        if (!RootUtils.isRootGranted()) {
            // The lux item is enabled again here only to show the root request text, and the three
            // HBM controls are taken off the screen.
            preference.setEnabled(true);
            preference.setTitle("High Brightness Mode Requires ROOT");
            preference.setSummary("Please Grant ROOT Permissions");
            getPreferenceScreen().removePreference(findPreference("hbm_turnon"));
            getPreferenceScreen().removePreference(findPreference("hbm_autostart"));
            getPreferenceScreen().removePreference(findPreference("hbm_threshold"));
        }

    }

    /**
     * Keeps the switches in step when these keys are written from outside this screen. Thresholds
     * are parsed with Integer.parseInt; the threshold item stores only whole numbers.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Objects.equals keeps a null key from throwing; a null key matches none of the branches.
        if (Objects.equals(key, "hbm_turnon")) {
            SwitchPreference hbmTurnOnPref = findPreference("hbm_turnon");
            // Re-reads the stored value, so a write made by hbmOnReceiver's setChecked comes back
            // here with the same value and changes nothing.
            hbmTurnOnPref.setChecked(sharedPref.getBoolean("hbm_turnon", false));
        }

        if(Objects.equals(key, "hbm_autostart")) {
            SwitchPreference hbmAutoStart = findPreference("hbm_autostart");
            hbmAutoStart.setChecked(sharedPref.getBoolean("hbm_autostart", false));

            Intent lightSensorService = new Intent(getActivity(), LightSensorService.class);
            lightSensorService.putExtra("enabled", sharedPref.getBoolean("hbm_autostart", false));
            if(sharedPref.getBoolean("hbm_autostart", false)) {
                lightSensorService.putExtra("sticky", Service.START_STICKY);
            } else {
                lightSensorService.putExtra("sticky", Service.START_NOT_STICKY);
            }
            // Falls back to 10000 when no threshold was ever stored, so the service always
            // receives a whole number.
            lightSensorService.putExtra("luxthreshold", Integer.parseInt(sharedPref.getString("hbm_threshold", "10000")));
            getActivity().startService(lightSensorService);
        }
        // Looked up for every key but only read in the threshold branch; by the time this callback
        // runs the item's text already holds the newly stored value.
        EditTextPreference hbmThreshold = findPreference("hbm_threshold");
        if(Objects.equals(key, "hbm_threshold")) {
            Intent lightSensorService = new Intent(getActivity(), LightSensorService.class);
            lightSensorService.putExtra("enabled", true);
            lightSensorService.putExtra("sticky", Service.START_STICKY);
            lightSensorService.putExtra("luxthreshold",  Integer.parseInt(hbmThreshold.getText()));
            lightSensorService.putExtra("thresholdChange", true);
            getActivity().startService(lightSensorService);
            // Saving a threshold also turns autostart on; when this write changes the stored
            // value, the hbm_autostart branch above runs again and sends a second start intent.
            sharedPref.edit().putBoolean("hbm_autostart", true).apply();
            Log.d("ICEDEBUG", "hbm threshold: " + hbmThreshold.getText());
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Registered here and removed in onPause, so switch and lux updates reach the screen only
        // while it is visible.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        getActivity().registerReceiver(hbmOnReceiver, new IntentFilter("dataForHbmFragment"));
    }
    @Override
    public void onPause(){
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // Must mirror the register call in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(hbmOnReceiver);
    }

    private BroadcastReceiver hbmOnReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras fall back to false and 0, so a broadcast without hbm_turnon turns the
            // switch off and shows 0 lux.
            final Boolean hbmUpdate = intent.getBooleanExtra("hbm_turnon", false);
            final int luxData = intent.getIntExtra("luxint", 0);
            SwitchPreference hbmTurnOnPref = findPreference("hbm_turnon");
            // setChecked does not call the change listener, so mirroring the state never writes to
            // the sysfs node.
            hbmTurnOnPref.setChecked(hbmUpdate);
            Preference clsPref = findPreference("current_lux_reading");
            clsPref.setSummary(Integer.toString(luxData));
        }
    };

    /**
     * Runs cat on the node through a su shell and returns the first line. Exceptions are
     * swallowed, and when nothing was read, as when su refuses, it returns null.
     */
    private String readCurrentHBMstate() { // return first line of the hbm sysfs node, read as root

        String line = null;
        List<String> hbmState = new ArrayList<String>();
        try {
            String command = "cat /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm";

            Process p = Runtime.getRuntime().exec("su");
            OutputStream stdin = p.getOutputStream();
            InputStream stderr = p.getErrorStream();
            InputStream stdout = p.getInputStream();

            // The exit line makes the su shell end after cat, and closing stdin gives it end of
            // input, so the stdout loop below reaches its end instead of blocking.
            stdin.write((command + "\n").getBytes());
            stdin.write("exit\n".getBytes());
            stdin.flush();
            stdin.close();

            BufferedReader br = new BufferedReader(new InputStreamReader(stdout));
            while ((line = br.readLine()) != null) {
                hbmState.add(line);
            }
            br.close();

            br = new BufferedReader(new InputStreamReader(stderr));
            while ((line = br.readLine()) != null) {
                Log.e("[Error]", line);
            }
            br.close();

            // stdout and stderr are drained first, then the process is waited for and released.
            p.waitFor();
            p.destroy();
        } catch (Exception ignored) {
        }

        return hbmState.isEmpty() ? null : hbmState.get(0);
    }

    private boolean readCurrentHBMstateBoolean() {
        // Checks the stored isRootGranted flag, not MainActivity.isRootGranted, and returns off
        // without starting su when that flag is false.
        if (sharedPref.getBoolean("isRootGranted", false)) {
            String readHbmFile = readCurrentHBMstate();
            // Nothing read counts as off; any first line other than "hbm mode = 0"
            // (case-insensitive) counts as on.
            return readHbmFile != null && !(readHbmFile.equalsIgnoreCase("hbm mode = 0"));
        } else {
            return false;
        }
    }

}
