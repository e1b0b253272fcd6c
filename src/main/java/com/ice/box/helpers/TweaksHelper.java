/*
 * Gathers small UI helpers around one Context: toasts, night-mode checks, theme colours, and the
 * notifications for backup, restore and reboot. The static colour getters use GlobalStaticContext,
 * so they work only once the application has been created. Every notification goes through notify
 * on one channel. Each kind has a fixed ID, so a success and a failure of the same operation
 * replace each other.
 */
package com.ice.box.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ice.box.GlobalStaticContext;
import com.ice.box.R;

public class TweaksHelper {

    private static final int BACKUP_NOTIFICATION_ID = 701;
    private static final int RESTORE_NOTIFICATION_ID = 702;
    private static final int REBOOT_NOTIFICATION_ID = 703;

    private final Context context;

    public TweaksHelper(Context context) {
        this.context = context;
    }

    public void MakeToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public boolean isNightActive() {
        return isNight(context);
    }

    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }

    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        // If the theme defines no colorAccent, resolveAttribute returns false and value.data stays
        // 0.
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }

    // Stock colours of the ROM's quick settings panel for the current night mode.
    public static int getNotifBackgroundColorForTheme() {
        return isNight(GlobalStaticContext.getAppContext()) ? Color.parseColor("#202124") : Color.WHITE;
    }

    public static int getQsOutlineColor() {
        return isNight(GlobalStaticContext.getAppContext()) ? Color.parseColor("#5F6368") : Color.parseColor("#DADCE0");
    }

    public static int getQsTextColorForTheme() {
        return isNight(GlobalStaticContext.getAppContext()) ? Color.WHITE : Color.BLACK;
    }

    private static boolean isNight(Context context) {
        // Only the night bits of uiMode count: UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // give false.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public void createBackupSuccessNotification() {
        notify(BACKUP_NOTIFICATION_ID, R.string.backup_success, null);
    }

    public void createBackupFailedNotification() {
        notify(BACKUP_NOTIFICATION_ID, R.string.backup_failed, null);
    }

    public void createRestoreSuccessNotification() {
        notify(RESTORE_NOTIFICATION_ID, R.string.restore_success, null);
    }

    public void createRestoreFailedNotification() {
        notify(RESTORE_NOTIFICATION_ID, R.string.restore_failed, null);
    }

    // Tapping it opens RestartOS, which reboots the phone.
    public void createRebootNotification() {
        Intent reboot = new Intent(context, RestartOS.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        reboot.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(REBOOT_NOTIFICATION_ID, R.string.reboot_notification,
                PendingIntent.getActivity(context, REBOOT_NOTIFICATION_ID, reboot, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void notify(int id, int text, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getString(R.string.tweaks_channel_id);
        // Registering a channel ID that already exists keeps the channel's user settings, so every
        // notification re-registers it.
        manager.createNotificationChannel(new NotificationChannel(channelId,
                context.getString(R.string.tweaks_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_fcm_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setAutoCancel(true);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        manager.notify(id, builder.build());
    }
}
