/*
 * Passes data messages straight to the messaging service and inspects what the notification
 * manager then holds. A message is shown only when its device key matches this phone or is absent;
 * a nightly message is dropped on a stable ROM. A shown message carries OK and Later actions.
 * Their pending intents are replayed through the action IntentService, whose worker looper must be
 * idled before its work runs. The service's statics can be reset to act like a new app process.
 */
package com.ice.box.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ice.box.AppDriver;
import com.ice.box.RomServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push messages as Android's messaging host hands them over, on a OnePlus 6 with a stable ROM. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Taken from the application after the app has started; each test reads the notifications
     * posted to it.
     */
    private NotificationManager manager;

    @Before
    public void startAsOnePlus6() {
        AppDriver.phone("OnePlus6");
        AppDriver.start();
        manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void receive(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm");
        // Arguments alternate key and value, so an odd count reads past the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // Each call creates a new service instance and calls onMessageReceived on it directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(message.build());
    }

    private Notification onlyNotification() {
        // Fails unless exactly one notification is posted, then returns that one.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageForThisDevicePostsItsTitleTextAndActions() {
        receive("device", "onePlus6", "title", "New build", "message", "Out now", "link", "https://127.0.0.1/news");

        Notification shown = onlyNotification();
        assertEquals("general_info", shown.getChannelId());
        // The channel must exist once a notification has been posted to it.
        assertNotNull(manager.getNotificationChannel("general_info"));
        assertEquals("New build", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Out now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // OK is action 0 and Later is action 1; action(index) relies on this order.
        assertEquals("OK", shown.actions[0].title.toString());
        assertEquals("Later", shown.actions[1].title.toString());
    }

    @Test
    public void messageForEveryDeviceShowsItsImageAsBigPicture() throws Exception {
        try (RomServer server = RomServer.start()) {
            // The server is closed once receive returns, so the image has to be fetched while
            // onMessageReceived runs.
            receive("title", "Screenshot", "message", "Look", "image-url", server.url() + "/images/news.png");
        }

        Notification shown = onlyNotification();
        Bitmap picture = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
        // 4 is the width of the served image file.
        assertEquals(4, picture.getWidth());
        assertEquals("Look", shown.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
    }

    @Test
    public void messageForAnotherDeviceOrForNightliesOnAStableIsDropped() {
        // Neither a device mismatch nor a nightly message on a stable ROM posts anything.
        receive("device", "galaxyS9", "title", "Not for you");
        receive("nightly", "true", "title", "Nightly only");
        assertEquals(0, shadowOf(manager).size());
    }

    private Intent action(int index) {
        PendingIntent pending = onlyNotification().actions[index].actionIntent;
        // The saved intent is the one the action sends when it is tapped.
        return shadowOf(pending).getSavedIntent();
    }

    /** Runs the action the way Android does: starts the IntentService and lets its worker finish. */
    private static void handle(Intent intent) {
        MyFirebaseMessagingService.NotificationActionService service = Robolectric
                .buildService(MyFirebaseMessagingService.NotificationActionService.class, intent)
                .create().startCommand(0, 1).get();
        // IntentService queues its work on its own looper. Idling that looper runs the work before
        // the test checks the result.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
    }

    @Test
    public void okOpensTheLinkAndRemovesTheNotification() {
        receive("title", "New build", "message", "Out now", "link", "https://127.0.0.1/news");

        handle(action(0));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // OK opens the message's link as a view intent, and the notification is cancelled as well.
        assertEquals("https://127.0.0.1/news", opened.getDataString());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void laterOnlyRemovesTheNotification() {
        receive("title", "New build", "message", "Out now", "link", "https://127.0.0.1/news");

        handle(action(1));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void okOnAMessageWithoutLinkOnlyRemovesTheNotification() {
        receive("title", "New build", "message", "Out now");

        handle(action(0));

        // Without a link, OK starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, shadowOf(manager).size());
    }

    /** A new process of the app: the service's statics start again. */
    private static void newProcess() {
        // Clears the cached notification manager and sets the id counter back to 100, as a fresh
        // process would have them.
        ReflectionHelpers.setStaticField(MyFirebaseMessagingService.class, "notificationManager", null);
        ReflectionHelpers.setStaticField(MyFirebaseMessagingService.class, "notificationId", 100);
    }

    @Test
    public void afterTheProcessRestartsTheActionsWorkAndOkOpensTheNewestLink() {
        newProcess();
        receive("title", "Old", "message", "Out now", "link", "https://127.0.0.1/old");
        // This second reset comes after the old notification was posted, so its action runs with
        // statics that never saw it.
        newProcess();

        handle(action(1));
        assertEquals(0, shadowOf(manager).size());

        // This message's id counts from 100 again, the same start the old one had. OK must still
        // open the new link and not the old one.
        receive("title", "New", "message", "Out now", "link", "https://127.0.0.1/new");
        handle(action(0));
        assertEquals("https://127.0.0.1/new", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
