package com.ice.box;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** Starts the app the way Android does, as a given phone with a given ROM, and opens its cards. */
public final class AppDriver {

    private AppDriver() {
    }

    /** The phone (its Build.DEVICE) and the ROM's system properties, as "key=value". */
    public static void phone(String device, String... romProperties) {
        ShadowBuild.setDevice(device);
        for (String property : romProperties) {
            String[] keyValue = property.split("=", 2);
            ShadowSystemProperties.override(keyValue[0], keyValue[1]);
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launches SplashActivity and the MainActivity it opens. */
    public static MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    public static Fragment shown(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Waits until the online version data has come in and the home screen was rebuilt with it. */
    public static void awaitOnlineData(MainActivity main) throws InterruptedException {
        Fragment first = shown(main);
        for (int i = 0; i < 500 && shown(main) == first; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps a home card and starts the activity it asks for; returns that intent's activity. */
    public static PreferencesActivity openCard(MainActivity main, int cardId) {
        main.findViewById(cardId).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PreferencesActivity.class, page).setup().get();
    }

    public static View card(MainActivity main, int cardId) {
        return main.findViewById(cardId);
    }
}
