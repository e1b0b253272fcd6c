/*
 * Receives Firebase data messages, filters them by their "device" and "nightly" fields against
 * flags in MainActivity, and posts a notification with OK and Later actions. onMessageReceived
 * sets the shared NotificationManager, advances the static id counter and creates the channel on
 * Android O and later. It then calls shownotification, which fetches the optional image and builds
 * two PendingIntents aimed at the nested NotificationActionService. That service handles the
 * tapped action: OK opens the message's link, if there is one, and removes the notification, while
 * Later only removes it.
 */
package com.ice.box.fcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ice.box.GlobalStaticContext;
import com.ice.box.MainActivity;
import com.ice.box.R;
import com.ice.box.helpers.TweaksHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * shownotification writes extras under these keys and onHandleIntent reads them back, so both
     * sides must use the same names.
     */
    private static final String NOTIFICATION_ID_KEY = "notificationID";
    private static String LINK_KEY = "linkKey";
    /**
     * Both PendingIntents share a request code and a target class, so these differing actions are
     * what keep them apart as two separate PendingIntents.
     */
    private static final String ACTION_OK = "action_ok";
    private static final String ACTION_CANCEL = "action_cancel";
    /**
     * Incremented before each message, so the first notification gets id 101.
     */
    private static int notificationId = 100;
    /**
     * Shared with NotificationActionService. It is assigned in onMessageReceived and again when
     * the action service is created, since a notification can outlive the process that posted it.
     */
    private static NotificationManager notificationManager;


    /**
     * Firebase calls this when it issues a new registration token; the token is logged and passed
     * on to sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String refreshedToken) {
        Log.d("ICEPlugin", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Assigned before setupChannels and shownotification run, because both use it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Incremented for every message, even one filtered out below, so ids can skip: if 101 is
        // shown and 102 is dropped, the next shown message gets 103.
        notificationId++;


        // NotificationChannel exists only from API 26, so the call is guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
        // A message naming a device is shown only on that device, matched case-insensitively:
        // "galaxyS9" needs MainActivity.isS9. An unknown name drops the message without logging
        // anything.
        if (!TweaksHelper.isEmptyString(remoteMessage.getData().get("device"))) {
            if ((remoteMessage.getData().get("device").equalsIgnoreCase("galaxyS8") && MainActivity.isS8) || (remoteMessage.getData().get("device").equalsIgnoreCase("galaxyS9") && MainActivity.isS9) || (remoteMessage.getData().get("device").equalsIgnoreCase("onePlus6") && MainActivity.isOP6)) {
                // If a "nightly" field is present, the message is shown only when the field is
                // "true" and isNightly is set. Any other value, such as "false", is dropped and
                // logged.
                if (!TweaksHelper.isEmptyString(remoteMessage.getData().get("nightly"))) {
                    if (remoteMessage.getData().get("nightly").equalsIgnoreCase("true") && MainActivity.isNightly) {
                        shownotification(remoteMessage.getData().get("title"),
                                remoteMessage.getData().get("message"),
                                remoteMessage.getData().get("image-url"),
                                remoteMessage.getData().get("link"),
                                notificationId);
                    } else {
                        Log.d("ICEDEBUG", "message is not for nigthly");
                    }
                } else {
                    shownotification(remoteMessage.getData().get("title"),
                            remoteMessage.getData().get("message"),
                            remoteMessage.getData().get("image-url"),
                            remoteMessage.getData().get("link"),
                            notificationId);
                }
            }
        } else {
            // With no device field the message targets every device, and the same nightly rule
            // applies.
            if (!TweaksHelper.isEmptyString(remoteMessage.getData().get("nightly"))) {
                if (remoteMessage.getData().get("nightly").equalsIgnoreCase("true") && MainActivity.isNightly) {
                    shownotification(remoteMessage.getData().get("title"),
                            remoteMessage.getData().get("message"),
                            remoteMessage.getData().get("image-url"),
                            remoteMessage.getData().get("link"),
                            notificationId);
                } else {
                    Log.d("ICEDEBUG", "message is not for nigthly");
                }
            } else {
                shownotification(remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("message"),
                        remoteMessage.getData().get("image-url"),
                        remoteMessage.getData().get("link"),
                        notificationId);
            }
        }
    }


    /**
     * The PendingIntents start this service. IntentService runs onHandleIntent on a worker thread,
     * handling one intent at a time.
     */
    public static class NotificationActionService extends IntentService {
        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        public void onCreate() {
            super.onCreate();
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            String action = intent.getAction();
            // A missing extra yields 0.
            int notificationId = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);
            String link = intent.getStringExtra(LINK_KEY);
             if (ACTION_OK.equals(action)) {
                // A message without a link has nothing to open, so OK then only removes it.
                if (link != null) {
                    Intent send = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // The application context is not an Activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalStaticContext.getAppContext().startActivity(send);
                }
                // setAutoCancel only acts on a content tap, not on action buttons, so the
                // notification has to be cancelled here.
                notificationManager.cancel(notificationId);
            }
            if (ACTION_CANCEL.equals(action)) {
                notificationManager.cancel(notificationId);
            }
        }
    }

    /**
     * Blocks the calling thread on the download. Any failure, including a null or empty URL (new
     * URL throws MalformedURLException), returns null, as does a stream BitmapFactory cannot
     * decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);


        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    public void shownotification(String title, String message, String imageUrl, String link, int notificationId) {
        // This runs even when imageUrl is empty; bitmap is then null, and the notification gets no
        // large icon.
        Bitmap bitmap = getBitmapfromUrl(imageUrl);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent okIntent = new Intent(GlobalStaticContext.getAppContext(), NotificationActionService.class)
                .setAction(ACTION_OK);
        okIntent.putExtra(NOTIFICATION_ID_KEY, notificationId);
        okIntent.putExtra(LINK_KEY, link);

        // Using notificationId as the request code keeps each notification's PendingIntents
        // separate. FLAG_ONE_SHOT makes this one usable once, and it serves both the OK action and
        // the content tap, so using either one spends both. The id restarts with the process, so
        // FLAG_UPDATE_CURRENT puts this message's link into an unused one left from before.
        PendingIntent okPendingIntent = PendingIntent.getService(GlobalStaticContext.getAppContext(),
                notificationId,
                okIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        // This intent carries only the id, which equals the request code, so an earlier matching
        // PendingIntent already holds the same value and needs no FLAG_UPDATE_CURRENT.
        Intent cancelIntent = new Intent(GlobalStaticContext.getAppContext(), NotificationActionService.class)
                .setAction(ACTION_CANCEL);
        cancelIntent.putExtra(NOTIFICATION_ID_KEY, notificationId);

        PendingIntent cancelPendingIntent = PendingIntent.getService(GlobalStaticContext.getAppContext(),
                notificationId,
                cancelIntent,
                PendingIntent.FLAG_ONE_SHOT);




        // An empty URL gives a plain text notification. Otherwise BigPictureStyle shows the image
        // with the message as its summary, and it does so even when the download returned null.
        if (TweaksHelper.isEmptyString(imageUrl)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getResources().getString(R.string.general_info_channel_id))
                    .setLargeIcon(bitmap)/*Notification icon image*/
                    .setSmallIcon(R.drawable.ic_fcm_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound).addAction(R.drawable.ic_fcm_follow,
                            getString(R.string.ok),
                            okPendingIntent)
                    .addAction(R.drawable.ic_fcm_cancel,
                            getString(R.string.later_notification),
                            cancelPendingIntent)
                    .setContentIntent(okPendingIntent);





            // Posting under an id that is already shown replaces that notification.
            notificationManager.notify(notificationId, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getResources().getString(R.string.general_info_channel_id))
                    .setLargeIcon(bitmap)/*Notification icon image*/
                    .setSmallIcon(R.drawable.ic_fcm_notification)
                    .setContentTitle(title).setStyle(new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(bitmap))/*Notification with Image*/
                    .setAutoCancel(true)
                    .setSound(alarmSound)

                    .addAction(R.drawable.ic_fcm_follow,
                            getString(R.string.ok),
                            okPendingIntent)
                    .addAction(R.drawable.ic_fcm_cancel,
                            getString(R.string.later_notification),
                            cancelPendingIntent)
                    .setContentIntent(okPendingIntent);

            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * This runs for every message. Creating a channel whose id already exists does not reset its
     * importance, lights or vibration.
     */
    private void setupChannels() {
        CharSequence adminChannelName = getString(R.string.general_info_channel_name);
        String adminChannelDescription = getString(R.string.general_info_channel_description);

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(getResources().getString(R.string.general_info_channel_id), adminChannelName, NotificationManager.IMPORTANCE_HIGH);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

}
