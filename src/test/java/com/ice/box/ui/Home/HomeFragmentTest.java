/*
 * Tests the home screen of MainActivity through AppDriver, which takes a device name and property
 * lines, starts the activity and waits for online data. A local RomServer, reached through the
 * romServerUrl preference, supplies the release and changelog data. The assertions read card texts
 * and stroke colours, the activities and dialogs that clicks open, toasts, notifications, the
 * preferences the screen writes and a log of su commands. Some tests call phone and start a second
 * time to check another handset within the same test.
 */
package com.ice.box.ui.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.ice.box.AppDriver;
import com.ice.box.MainActivity;
import com.ice.box.PreferencesActivity;
import com.ice.box.R;
import com.ice.box.RomServer;
import com.ice.box.helpers.Constants;
import com.ice.box.preferences.HbmPreference;
import com.ice.box.preferences.StatusbarPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * These are the expected stroke colours of the ROM version card. RED means the ROM is
     * unsupported or behind the server's stable release; GREEN means an installed nightly matches
     * the latest one.
     */
    private static final int RED = 0xFFEF5350, GREEN = 0xFF66BB6A;
    private RomServer server;

    /**
     * Each test gets a fresh server and points the app at it before any activity starts, so
     * fetched versions come from this server.
     */
    @Before
    public void serveRomData() throws Exception {
        server = RomServer.start();
        AppDriver.prefs().edit().putString("romServerUrl", server.url()).apply();
    }

    @After
    public void stopServer() {
        server.close();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int stroke(MainActivity main, int id) {
        return ((MaterialCardView) main.findViewById(id)).getStrokeColor();
    }

    @Test
    public void headerShowsPhoneLicenceAndRom() {
        // A supported device with an ICE version set is shown as supported and free, and both
        // facts are also stored as preferences.
        AppDriver.phone("OnePlus6T", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        assertEquals("Handset: OnePlus 6 / 6T", text(main, R.id.card_header_device));
        assertEquals("Licensing: Free", text(main, R.id.card_header_license));
        assertEquals("Current ROM: supported", text(main, R.id.card_header_rom));
        assertTrue(AppDriver.prefs().getBoolean("isOP6", false));
        assertTrue(AppDriver.prefs().getBoolean("isFreeVersion", false));

        // An empty ro.ice.version counts as no ROM. The header then falls back to the Build values
        // that Robolectric reports, and the version card turns red.
        AppDriver.phone("generic_x86", "ro.ice.version=");
        main = AppDriver.start();
        assertEquals("Handset: unsupported " + Build.MANUFACTURER + " " + Build.MODEL, text(main, R.id.card_header_device));
        assertEquals("Installed ROM: not supported", text(main, R.id.card_header_rom));
        assertEquals(RED, stroke(main, R.id.card_romversion));
    }

    @Test
    public void romVersionCardIsRedWhenTheServerHasANewerStableAndOpensTheStablePage() throws Exception {
        // Installed version 70 is older than the server's stable ICE 7.2, so the card is red and
        // shows a download hint; awaitOnlineData lets the fetch finish before the text is read.
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70", "ro.rom.version.name=ICE 7.0");
        MainActivity main = AppDriver.start();
        AppDriver.awaitOnlineData(main);
        assertEquals("Latest: ICE 7.2\nTap to download", text(main, R.id.card_romversion_text));
        assertEquals(RED, stroke(main, R.id.card_romversion));

        main.findViewById(R.id.card_romversion).performClick();
        assertEquals("http://rom-project.example/stable_releases.html",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void upToDateNightlyIsGreenAndItsDialogOpensTheOp8NightlyPage() throws Exception {
        // Nightly 45 equals the server's latest R45, so the card is green. On a nightly, a click
        // opens a dialog rather than a page, and the dialog's neutral button leads to the device's
        // nightly page.
        AppDriver.phone("OnePlus8Pro", "ro.ice.version=72", "ro.rom.nightly=45");
        MainActivity main = AppDriver.start();
        AppDriver.awaitOnlineData(main);
        assertEquals("Installed: R45\nLatest: R45\nNo updates", text(main, R.id.card_romversion_text));
        assertEquals(GREEN, stroke(main, R.id.card_romversion));

        main.findViewById(R.id.card_romversion).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.alertDialogNightly_summary_update_OP8), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.idle();
        assertEquals("http://rom-project.example/nightlies_op8pro.html",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedFetchKeepsTheStoredVersions() {
        // The /missing path makes the fetch fail, so the stored 71 and its text must survive.
        // Because 70 is below 71, the download hint still shows. No awaitOnlineData is called
        // here.
        AppDriver.prefs().edit().putString("romServerUrl", server.url() + "/missing")
                .putInt("onlineStableVersion", 71).putString("onlineStableVersionText", "ICE 7.1").apply();
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        assertEquals("Latest: ICE 7.1\nTap to download", text(main, R.id.card_romversion_text));
        assertEquals(71, AppDriver.prefs().getInt("onlineStableVersion", 0));
    }

    @Test
    public void changelogDialogOnIceAndArhdToastElsewhere() throws Exception {
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        AppDriver.awaitOnlineData(main);
        main.findViewById(R.id.card_changelog).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rom_changelog), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("R45: new quick settings tile animations\nR44"));

        // With ICE unset but an ARHD version present, the changelog comes from the ARHD data under
        // its own title; with neither set, only the not_ice2 toast appears.
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=", "ro.arhd.version=29");
        main = AppDriver.start();
        AppDriver.awaitOnlineData(main);
        main.findViewById(R.id.card_changelog).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rom_changelog_arhd), shadowOf(dialog).getTitle().toString());
        assertEquals("3.0: rebased on the newest stock firmware", shadowOf(dialog).getMessage().toString());

        AppDriver.phone("OnePlus7Pro", "ro.arhd.version=");
        main = AppDriver.start();
        main.findViewById(R.id.card_changelog).performClick();
        assertEquals(main.getString(R.string.not_ice2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkCardsOpenTheDevicesPages() {
        AppDriver.phone("OnePlus8Pro", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        main.findViewById(R.id.card_xda).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("oneplus-8-pro"));
        main.findViewById(R.id.card_telegram).performClick();
        Intent telegram = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/ExampleRomGroupOP8", telegram.getDataString());
    }

    @Test
    public void categoryCardsOpenTheirPagesOnlyOnASupportedRom() {
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        // The order of this array matters. Each click must store its 1-based position as cardID,
        // so card_statusbar writes 1 and card_license writes 10.
        int[] cards = {R.id.card_statusbar, R.id.card_quicksettings, R.id.card_lockscreen, R.id.card_horizon_lights,
                R.id.card_notification, R.id.card_ui_buttons, R.id.card_misc, R.id.card_hbm, R.id.card_settings, R.id.card_license};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(i + 1, AppDriver.prefs().getInt("cardID", 0));
            // getNextStartedActivity consumes the intent, so each pass checks only the activity
            // started by its own click.
            assertEquals(PreferencesActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(AppDriver.shown(AppDriver.openCard(main, R.id.card_statusbar)) instanceof StatusbarPreference);

        // On an unsupported ROM, a category click starts nothing and shows the not_ice2 toast; the
        // HBM card still opens its page.
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=");
        main = AppDriver.start();
        main.findViewById(R.id.card_statusbar).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.not_ice2), ShadowToast.getTextOfLatestToast());
        // HBM and license open on any ROM
        assertTrue(AppDriver.shown(AppDriver.openCard(main, R.id.card_hbm)) instanceof HbmPreference);
    }

    /**
     * Returns the text of the last notification in the order the shadow lists them; with none
     * posted, last stays null and the call throws.
     */
    private static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification last = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) last = n;
        return last.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void backupRestoreAndResetGoThroughSu() throws Exception {
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        // Deleting the backup folder first makes the first backup fail whatever an earlier run
        // left behind; creating the folder afterwards lets the second backup succeed.
        File folder = new File(Constants.backupFolderPath);
        deleteTree(folder);
        main.findViewById(R.id.card_backup).performClick();
        assertEquals(main.getString(R.string.backup_failed), notificationText());

        assertTrue(folder.mkdirs());
        main.findViewById(R.id.card_backup).performClick();
        assertEquals(main.getString(R.string.backup_success), notificationText());
        assertTrue(new String(Files.readAllBytes(Paths.get(Constants.backupPath))).contains("screen_brightness"));

        main.findViewById(R.id.card_restore).performClick();
        assertEquals(main.getString(R.string.restore_success), notificationText());
        // su commands are appended to target/su.log, so endsWith checks the command run by the
        // latest click: restore copies the backup over the system settings file, and reset removes
        // that file.
        assertTrue(suLog().endsWith("cp " + Constants.backupPath + " /data/system/users/0/settings_system.xml\n"));

        main.findViewById(R.id.card_reset).performClick();
        assertTrue(suLog().endsWith("rm /data/system/users/0/settings_system.xml\n"));
        assertEquals(main.getString(R.string.reboot_notification), notificationText());
        // The reset's rm must have removed the settings file under target/device. Both trees are
        // then deleted so that later runs start from the same state.
        assertFalse(new File("target/device/data/system/users/0/settings_system.xml").exists());
        deleteTree(folder);
        deleteTree(new File("target/device"));
    }

    private static String suLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/su.log")));
    }

    /**
     * Works depth first, because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, so those are simply deleted or skipped.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    @Test
    public void freeVersionShowsTheFallbackBannerAndTheSixthViewAsksForAnInterstitial() {
        AppDriver.phone("OnePlus7Pro", "ro.ice.version=70");
        MainActivity main = AppDriver.start();
        // Idling runs the failure callback that the AdView stub posts on the main looper; after
        // that the fallback image is visible and the banner is gone.
        AppDriver.idle();
        ImageView ads = main.findViewById(R.id.ads);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getBackground() instanceof AnimationDrawable);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        HomeFragment home = (HomeFragment) AppDriver.shown(main);
        // Detaching and attaching the fragment recreates its view. Starting the activity made view
        // 1, so this loop makes views 2 to 6, and only the sixth raises the interstitial toast.
        for (int view = 2; view <= 6; view++) {
            ShadowToast.reset();
            main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
            AppDriver.idle();
            assertEquals(view == 6, main.getString(R.string.free_version_popup2).equals(ShadowToast.getTextOfLatestToast()));
        }
        // The counter ends at 6, one for each view created, and is stored as a long.
        assertEquals(6, AppDriver.prefs().getLong("countFullScreenAds", 0));
    }
}
