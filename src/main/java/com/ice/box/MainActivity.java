/*
 * Builds the app's shared startup state. It applies the stored theme, matches Build.DEVICE against
 * the codename lists and reads the ROM's version properties through reflection. It also runs su
 * once, then publishes the results both as public static fields and as default preferences. After
 * that it shows HomeFragment. On a listed OnePlus phone running ICE or ARHD, it starts a thread
 * that loads a properties file over HTTP, stores the online versions and rebuilds the home screen.
 * Other classes read the static fields directly, so the fields hold real values only after
 * onCreate has run. isEnvironmentHigherThanOrEqual combines them into one gate.
 */
package com.ice.box;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ice.box.helpers.RootUtils;
import com.ice.box.ui.Home.HomeFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The main window. At start it works out the device, ROM, root and licence flags that every
 * screen reads, stores them in the default preferences, fetches the online version data and
 * shows the home screen.
 */
public class MainActivity extends AppCompatActivity {

    // Build.DEVICE codenames of the supported phones.
    private static final List<String> OP6_DEVICES = Arrays.asList("OnePlus6", "OnePlus6T", "enchilada", "fajita");
    private static final List<String> OP7_DEVICES = Arrays.asList("OnePlus7", "OnePlus7Pro", "OnePlus7T", "OnePlus7TPro",
            "guacamoleb", "guacamole", "hotdogb", "hotdog");
    private static final List<String> OP8_DEVICES = Arrays.asList("OnePlus8", "OnePlus8Pro", "OnePlus8T",
            "instantnoodle", "instantnoodlep", "kebab");
    private static final List<String> S8_DEVICES = Arrays.asList("dreamlte", "dream2lte");
    private static final List<String> S9_DEVICES = Arrays.asList("starlte", "star2lte");

    // The ROM's own system properties.
    private static final String PROP_ICE_VERSION = "ro.ice.version";
    private static final String PROP_ARHD_VERSION = "ro.arhd.version";
    private static final String PROP_VERSION_NAME = "ro.rom.version.name";
    private static final String PROP_NIGHTLY = "ro.rom.nightly";

    // Where the ROM project publishes its version data; a preference can point elsewhere.
    private static final String DEFAULT_SERVER_URL = "http://rom-project.example";

    /**
     * Static so that fragments and other classes can read them without a reference to the
     * activity. Each creation of the activity overwrites them.
     */
    public static boolean isICE, isARHD, isNightly, isOP6, isOP7, isOP8, isS8, isS9, isRootGranted;
    public static int licenseRating;
    public static int currentRomVersion, onlineRomVersion;
    public static String currentRomVersionText, onlineRomVersionText;
    public static int nightliesOfflineCurrentRevision, nightliesOnlineCurrentRevision;
    public static String nightliesChangelog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The night mode is set before super.onCreate so that the first inflation already uses the
        // chosen theme.
        PreferencesActivity.applyTheme(sharedPref.getInt("THEMESTYLE", 0));
        super.onCreate(savedInstanceState);

        // Each list holds exact codenames and no codename is in two lists. An unlisted device
        // leaves all five flags false, and at most one can be true.
        isOP6 = OP6_DEVICES.contains(Build.DEVICE);
        isOP7 = OP7_DEVICES.contains(Build.DEVICE);
        isOP8 = OP8_DEVICES.contains(Build.DEVICE);
        isS8 = S8_DEVICES.contains(Build.DEVICE);
        isS9 = S9_DEVICES.contains(Build.DEVICE);

        int iceVersion = getIntProperty(PROP_ICE_VERSION);
        int arhdVersion = getIntProperty(PROP_ARHD_VERSION);
        isICE = iceVersion > 0;
        isARHD = arhdVersion > 0;
        // An unset or non-numeric property reads as 0, so a flag is set only by a positive
        // version. When both are set, ICE wins: ice 70 and arhd 29 give currentRomVersion 70, with
        // isICE and isARHD both true.
        currentRomVersion = isICE ? iceVersion : arhdVersion;
        currentRomVersionText = getProperty(PROP_VERSION_NAME);
        // Falls back to the number: version 70 with no name property gives the text "70".
        if (currentRomVersionText.isEmpty()) currentRomVersionText = Integer.toString(currentRomVersion);
        nightliesOfflineCurrentRevision = getIntProperty(PROP_NIGHTLY);
        // A nightly keeps its stable version in currentRomVersion; only the positive revision
        // marks it as a nightly.
        isNightly = nightliesOfflineCurrentRevision > 0;

        // Runs su synchronously inside onCreate and counts root as granted only on exit code 0.
        isRootGranted = RootUtils.isRootGranted();
        // Nothing in the app grants a licence: the rating is only read.
        licenseRating = sharedPref.getInt("licenseRating", 0);

        // Mirrors the flags into preferences for code that reads keys rather than the static
        // fields. isFreeVersion is true for any rating of 0 or below. apply writes in the
        // background.
        sharedPref.edit()
                .putBoolean("isOP6", isOP6)
                .putBoolean("isOP7", isOP7)
                .putBoolean("isOP8", isOP8)
                .putBoolean("isICE", isICE)
                .putBoolean("isARHD", isARHD)
                .putBoolean("isNightly", isNightly)
                .putBoolean("isRootGranted", isRootGranted)
                .putBoolean("isFreeVersion", licenseRating <= 0)
                .putInt("localStableVersion", currentRomVersion)
                .putString("localStableVersionText", currentRomVersionText)
                .putInt("localNightlyVersion", nightliesOfflineCurrentRevision)
                .apply();

        // After a recreation the fragment manager restores the shown fragment itself, so
        // HomeFragment is only added on a first start.
        if (savedInstanceState == null) {
            showHome();
        }
        // Runs on every creation, recreations included, so each one fetches again.
        fetchOnlineVersions(sharedPref);
    }

    private void showHome() {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new HomeFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Reads <server>/<rom>/<device>.properties off the main thread and stores its version data.
     * A failed fetch leaves the stored values as they were; a good one rebuilds the home screen.
     */
    private void fetchOnlineVersions(final SharedPreferences sharedPref) {
        // S8, S9 and unlisted devices have no file name here, so no fetch is made for them.
        final String device = isOP6 ? "onePlus6" : isOP7 ? "onePlus7" : isOP8 ? "onePlus8" : null;
        if (device == null || (!isICE && !isARHD)) return;
        // For example, ICE on a OnePlus7Pro reads romServerUrl + "/ice/onePlus7.properties". ARHD
        // is chosen only when isICE is false.
        final String address = sharedPref.getString("romServerUrl", DEFAULT_SERVER_URL)
                + (isICE ? "/ice/" : "/arhd/") + device + ".properties";

        new Thread(new Runnable() {
            public void run() {
                Properties online = new Properties();
                try {
                    // This network read runs on the background thread. An HTTP error status makes
                    // getInputStream throw, which ends in the catch below.
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    try (InputStream input = connection.getInputStream()) {
                        online.load(input);
                    }
                    // stableVersion and nightlyVersion are required. A missing key throws
                    // NullPointerException and a non-number throws NumberFormatException. In
                    // either case the exception comes before apply, so none of the four values is
                    // stored. changelog falls back to an empty string.
                    sharedPref.edit()
                            .putInt("onlineStableVersion", Integer.parseInt(online.getProperty("stableVersion").trim()))
                            .putString("onlineStableVersionText", online.getProperty("stableVersionText"))
                            .putInt("onlineNightlyVersion", Integer.parseInt(online.getProperty("nightlyVersion").trim()))
                            .putString("nightliesChangelog", online.getProperty("changelog", ""))
                            .apply();
                } catch (Exception e) {
                    // Returns without touching the UI, so the home screen keeps the build it got
                    // at startup.
                    Log.d("ICEDEBUG", "online version data not read: " + e);
                    return;
                }
                // Fragments may only be replaced on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Skips the rebuild when the activity is closing. showHome commits
                        // allowing state loss, so a rebuild after the state was saved does not
                        // throw.
                        if (!isFinishing()) showHome();
                    }
                });
            }
        }).start();
    }

    /**
     * True only on the named device ("onePlus6", "onePlus7" or "onePlus8") with an installed ROM
     * of at least that version (the nightly revision on a nightly, else the stable version) and a
     * licence rating of at least licence.
     */
    public static boolean isEnvironmentHigherThanOrEqual(String device, int buildVersion, int permVersion, int licence) {
        // An unknown device name gives false here, and so does any name on an S8 or S9.
        boolean onDevice = ("onePlus6".equals(device) && isOP6)
                || ("onePlus7".equals(device) && isOP7)
                || ("onePlus8".equals(device) && isOP8);
        // On a nightly with revision 20, buildVersion 20 passes and 21 fails, whatever permVersion
        // is. Off a nightly, only permVersion is compared with the stable version.
        boolean romVersion = isNightly
                ? nightliesOfflineCurrentRevision >= buildVersion
                : currentRomVersion >= permVersion;
        // With the default rating of 0, any licence above 0 makes this false.
        return onDevice && romVersion && licenseRating >= licence;
    }

    private static int getIntProperty(String key) {
        try {
            // trim allows surrounding whitespace. An unset property gives no digits, so the
            // NumberFormatException path returns 0.
            return Integer.parseInt(getProperty(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // android.os.SystemProperties is hidden from apps, so it is reached by reflection.
    private static String getProperty(String key) {
        try {
            // Calls the static get(key, default). The default is returned for an unset key, and
            // any reflection failure takes the catch path instead.
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
