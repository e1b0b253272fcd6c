/*
 * Runs a foreground service that reads the ambient light sensor and switches the panel's
 * high-brightness mode (HBM) by writing to a sysfs node through a root shell. onStartCommand takes
 * the enabled switch, the threshold and the restart mode from the intent or the stored
 * preferences. It then either registers the sensor listener and the screen on/off receivers and
 * goes foreground, or unregisters them and stops. Each reading updates the ongoing notification,
 * is compared with the threshold in turnOnHbm, and is broadcast with the current HBM state under
 * the action dataForHbmFragment. Screen-off removes the sensor listener, screen-on adds it back,
 * and while enabled onDestroy starts the service again.
 */
package com.ice.box.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.helpers.RootUtils;

import java.util.Objects;

public class LightSensorService extends Service {
    int mStartMode;
    IBinder mBinder; // interface for clients that bind
    boolean mAllowRebind; // indicates whether onRebind should be used
    private SharedPreferences sharedPref;

    /**
     * A static shared by all instances; onCreate replaces the 10000 default with the hbm_threshold
     * preference.
     */
    public static int thresholdValue = 10000;
    /**
     * The threshold that turnOnHbm actually compares readings against; it is set again on every
     * start command.
     */
    private int intentMaxLux;
    private Sensor mLight;
    private SensorManager mSensorManager;

    int localLuxReading;
    private boolean enabled;
    /**
     * True from the write of the on value until the write of the off value.
     */
    boolean hbmState;

    boolean thresholdChange;

    /**
     * startForeground and updateNotification share this ID, so each text update replaces the
     * foreground notification rather than adding another.
     */
    private final int NOTIFICATION_ID = 537;
    private Notification notification;

    @Override
    public void onCreate() {
        // The service is being created
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        thresholdValue = Integer.parseInt(sharedPref.getString("hbm_threshold", Integer.toString(thresholdValue)));
        localLuxReading = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start assumes HBM is off, so the next reading above the threshold writes the on
        // value again.
        hbmState = false;
        // A sticky restart hands in no intent: the service then resumes as the stored switch says.
        if (intent == null)
            intent = new Intent().putExtra("enabled", sharedPref.getBoolean("hbm_autostart", false));
        enabled = intent.getBooleanExtra("enabled", false);
        int sticky = intent.getIntExtra("sticky", START_STICKY);
        // Threshold precedence is the intent extra, then the stored preference, then 10000. The
        // preference is stored as a string, which the HBM screen keeps to whole numbers.
        intentMaxLux = intent.getIntExtra("luxthreshold", Integer.parseInt(sharedPref.getString("hbm_threshold", "10000")));
        thresholdChange = intent.getBooleanExtra("thresholdChange", false);
        Log.d("ICEDEBUG", "LightSernsorService.class onStartCommand extras: " + enabled + " sticky: " + sticky + " threshold: " + intentMaxLux);
        // Forces HBM off and tells the fragment before listening resumes with the new threshold,
        // or before listening stops, so that HBM is not left on.
        if (thresholdChange || !enabled) {
            RootUtils.runCommand("echo 0 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
            Intent i = new Intent("dataForHbmFragment");
            i.putExtra("hbm_turnon", false);
            sendBroadcast(i);
        }
        if (enabled) {
            mSensorManager.registerListener(sensorListener, mLight, SensorManager.SENSOR_DELAY_NORMAL);
            registerReceiver(broadcastReceiverScreenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            registerReceiver(broadcastReceiverScreenOn, new IntentFilter(Intent.ACTION_SCREEN_ON));
            startForeground();
        } else {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch covers a disable request when nothing is active.
            try {
                unregisterReceiver(broadcastReceiverScreenOff);
                unregisterReceiver(broadcastReceiverScreenOn);
                mSensorManager.unregisterListener(sensorListener);
            } catch (Exception ignored) {
                Log.d("ICEDEBUG", "receivers and listeners are already unregistered");
            }

            // enabled is false here, so onDestroy does not schedule a restart.
            stopSelf();
        }
        // The "sticky" extra becomes the restart mode directly.
        return sticky;
    }

    private void startForeground() {
        startForeground(NOTIFICATION_ID, startNotification(""));
    }

    private Notification startNotification(String lux) {
        final String NOTIFICATION_CHANNEL_ID = getString(R.string.light_sensor_channel_id);
        final String channelName = getString(R.string.light_sensor_channel_name);

        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_LOW);

        // create the intent
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // add the channel to the notification manager
        NotificationManager manager = (NotificationManager)
                Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
        // This runs on every sensor reading through updateNotification. Creating a channel whose
        // ID already exists does not add a second channel.
        manager.createNotificationChannel(channel);

        // The icon is decoded on every call and scaled to 128 by 128 pixels, without filtering,
        // for the large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lightsensor_service);

        // The notification is kept in the field as well as returned. setOnlyAlertOnce keeps the
        // frequent text updates from alerting again, and setOngoing keeps users from swiping it
        // away.
        notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setTicker(getResources().getString(R.string.app_name))
                .setContentTitle(getString(R.string.light_sensor_channel_name))
                .setSmallIcon(R.drawable.ic_lightsensor_service)
                .setLargeIcon(Bitmap.createScaledBitmap(bitmap, 128, 128, false))
                .setContentText(lux)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();

        return notification;
    }

    private void updateNotification(String lux) {
        // A reading of 13 shows as "13 LUX"; the first foreground notification has empty text.
        Notification notification = startNotification(lux + " " + "LUX");
        NotificationManager notificationManager = Objects.requireNonNull(
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mAllowRebind;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restart the service while the feature is still enabled
        if (enabled) {
            // The restart takes its threshold from the preference rather than intentMaxLux and
            // carries no thresholdChange, so HBM is not forced off first.
            Intent intent = new Intent(LightSensorService.this, LightSensorService.class);
            intent.putExtra("enabled", enabled);
            intent.putExtra("sticky", START_STICKY);
            intent.putExtra("luxthreshold", Integer.parseInt(sharedPref.getString("hbm_threshold", "10000")));
            startService(intent);
        }
    }

    /**
     * Writes the on value only while HBM is off and the reading exceeds maxLux, and the off value
     * only while it is on and the reading falls below maxLux. A reading equal to maxLux changes
     * nothing. With maxLux 10000, a reading of 10001 turns HBM on, 10000 leaves it on, and 9999
     * turns it off. The broadcast goes out for every reading, whether or not the state changed.
     */
    private void turnOnHbm(int maxLux, int lux) {
        Intent intent = new Intent("dataForHbmFragment");
        if (!hbmState) {
            if (maxLux < lux) {
                hbmState = true;
                RootUtils.runCommand("echo 5 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
            }
        } else if (maxLux > lux) {
            hbmState = false;
            RootUtils.runCommand("echo 0 > /sys/devices/platform/soc/ae00000.qcom,mdss_mdp/drm/card0/card0-DSI-1/hbm");
        }
        intent.putExtra("hbm_turnon", hbmState);
        intent.putExtra("luxint", lux);
        sendBroadcast(intent);
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                final float lux = event.values[0];
                // Adding 0.1 before rounding moves the point of rounding up below .5: 12.45
                // becomes 12.55 and rounds to 13, while 12.3 becomes 12.4 and rounds to 12.
                localLuxReading = Math.round(lux + 0.1f);
                updateNotification(String.valueOf(localLuxReading));
                turnOnHbm(intentMaxLux, localLuxReading);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final BroadcastReceiver broadcastReceiverScreenOff = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // requireNonNull throws NullPointerException for an intent that has no action. When
            // the screen turns off, readings stop, while hbmState and the last value written to
            // the node stay as they were.
            if (Objects.requireNonNull(intent.getAction()).equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("ICEDEBUG", "ScreenOFF broadcast received, unregistering listeners.");
                if (mSensorManager != null)
                    mSensorManager.unregisterListener(sensorListener);
            }
        }
    };

    private final BroadcastReceiver broadcastReceiverScreenOn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("ICEDEBUG", "ScreenON broadcast received, registering listeners.");
                // Readings resume with the threshold from the last start command. The first
                // reading runs turnOnHbm against the unchanged hbmState.
                mSensorManager.registerListener(sensorListener, mLight, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    };

}
