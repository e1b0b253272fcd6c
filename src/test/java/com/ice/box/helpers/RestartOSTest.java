/*
 * Drives the app until the misc card's switch posts a reboot notification, then starts RestartOS
 * from that notification's tap intent. Reboots are counted as "reboot" lines in target/su.log, so
 * each test compares the count before and after. A marker file, target/device/.root_denied, makes
 * root be refused; it is deleted after every test.
 */
package com.ice.box.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;

import com.ice.box.AppDriver;
import com.ice.box.MainActivity;
import com.ice.box.PreferencesActivity;
import com.ice.box.R;
import com.ice.box.RomServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** RestartOS as opened from the reboot notification that switching Houston off posts. */
@RunWith(RobolectricTestRunner.class)
public class RestartOSTest {

    /**
     * Lines from earlier tests may remain in this log, so tests compare counts rather than expect
     * a fixed number.
     */
    private static final File SU_LOG = new File("target/su.log");
    private static final File ROOT_DENIED = new File("target/device/.root_denied");

    @After
    public void giveRootBack() {
        // delete simply returns false when the marker was never created.
        ROOT_DENIED.delete();
    }

    /** On a OnePlus 7 with ICE 100, switching Houston off posts the reboot notification; its tap opens RestartOS. */
    private static Intent tapRebootNotification() throws Exception {
        try (RomServer server = RomServer.start()) {
            // commit writes synchronously, so the server address is stored before the phone is set
            // up and the app is started.
            AppDriver.prefs().edit().putString("romServerUrl", server.url()).commit();
            AppDriver.phone("OnePlus7", "ro.ice.version=100");
            MainActivity main = AppDriver.start();
            PreferencesActivity page = AppDriver.openCard(main, R.id.card_misc);
            ((PreferenceFragmentCompat) AppDriver.shown(page)).findPreference("tweaks_disable_houston").performClick();
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is chosen by its exact text, because other notifications may also be
        // posted.
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if ("Reboot to apply the change. Tap to reboot now.".equals(
                    String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
                assertEquals(RestartOS.class.getName(), tap.getComponent().getClassName());
                return tap;
            }
        }
        // Reached when no posted notification has that text.
        throw new AssertionError("no reboot notification");
    }

    private static long reboots() throws Exception {
        // A missing log counts as no reboots yet, so 0.
        return SU_LOG.exists() ? Files.readAllLines(SU_LOG.toPath()).stream().filter("reboot"::equals).count() : 0;
    }

    @Test
    public void rebootNotificationOpensRestartOSWhichRebootsThroughSu() throws Exception {
        Intent tap = tapRebootNotification();
        long before = reboots();

        Robolectric.buildActivity(RestartOS.class, tap).setup();

        // Exactly one more "reboot" line is expected.
        assertEquals(before + 1, reboots());
    }

    @Test
    public void withoutRootRestartOSOnlyShowsTheFailToast() throws Exception {
        Intent tap = tapRebootNotification();
        // The marker is created only after the tap intent is obtained, so only RestartOS meets the
        // refused root.
        ROOT_DENIED.getParentFile().mkdirs();
        ROOT_DENIED.createNewFile();
        long before = reboots();

        Robolectric.buildActivity(RestartOS.class, tap).setup();

        // The log is unchanged: no reboot command was recorded.
        assertEquals(before, reboots());
        assertEquals("Reboot needs root", ShadowToast.getTextOfLatestToast());
    }
}
