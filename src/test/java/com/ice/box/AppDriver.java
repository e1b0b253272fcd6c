/*
 * Robolectric helpers for the tests. They set Build.DEVICE and system property overrides, launch
 * SplashActivity and then the MainActivity it starts, and drive cards, list preferences and seek
 * dialogs. They idle the main looper after each step so posted work runs. start gives romServerUrl
 * a value before launch unless a test stored one first.
 */
package com.ice.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

/** Starts the app the way Android does, as a given phone with a given ROM, and opens its cards. */
public final class AppDriver {

    private AppDriver() {
    }

    /** The phone (its Build.DEVICE) and the ROM's system properties, as "key=value". */
    public static void phone(String device, String... romProperties) {
        ShadowBuild.setDevice(device);
        for (String property : romProperties) {
            // Splits at the first = only, so "ro.rom.version.name=ARHD 2.9" gives the key and
            // "ARHD 2.9". An entry with no = throws ArrayIndexOutOfBoundsException.
            String[] keyValue = property.split("=", 2);
            ShadowSystemProperties.override(keyValue[0], keyValue[1]);
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches SplashActivity and the MainActivity it opens; with no ROM server set, none is reached. */
    public static MainActivity start() {
        // commit writes synchronously, so MainActivity reads the value when it starts just below.
        if (!prefs().contains("romServerUrl")) prefs().edit().putString("romServerUrl", "http://127.0.0.1:1").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records SplashActivity's startActivity call instead of launching, so
        // MainActivity is built here from that intent.
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    public static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Waits until the online version data has come in and the home screen was rebuilt with it. */
    public static void awaitOnlineData(MainActivity main) throws InterruptedException {
        Fragment first = shown(main);
        // Polls up to 500 times every 10 ms, about five seconds, until showHome has put a new
        // fragment in place. On timeout it returns quietly and leaves the verdict to the caller's
        // assertions.
        for (int i = 0; i < 500 && shown(main) == first; i++) {
            Thread.sleep(10);
            // The fetch thread posts the rebuild to the main looper, which only runs when idled.
            idle();
        }
    }

    /** Taps a home card and starts the activity it asks for; returns that intent's activity. */
    public static PreferencesActivity openCard(MainActivity main, int cardId) {
        main.findViewById(cardId).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The card's click is recorded as an intent, and the page activity is built from it.
        return Robolectric.buildActivity(PreferencesActivity.class, page).setup().get();
    }

    /** Starts the app as the given phone and ROM and opens the page of a home card. */
    public static PreferenceFragmentCompat openPage(int cardId, String device, String... romProperties) {
        phone(device, romProperties);
        return (PreferenceFragmentCompat) shown(openCard(start(), cardId));
    }

    /** The keys of a page's items, in order. */
    public static String keys(PreferenceFragmentCompat page) {
        PreferenceScreen screen = page.getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) keys.add(screen.getPreference(i).getKey());
        return String.join(" ", keys);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a list value as the user does: the change listener decides whether it is kept. */
    public static void choose(ListPreference list, String value) {
        // callChangeListener returns the listener's verdict, so a refused value is never set, as
        // with a real tap.
        if (list.callChangeListener(value)) list.setValue(value);
        idle();
    }

    /** Taps a seek preference and returns the dialog it opened. */
    public static Dialog openSeek(Preference pref) {
        pref.performClick();
        idle();
        // Returns the most recently shown dialog, which is the seek dialog when the click opened
        // one.
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        idle();
    }
}
