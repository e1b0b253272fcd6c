/*
 * Runs before MainActivity on every launch. It asks the package manager for all launcher
 * activities, reduces them to distinct package names and loads each app's info. It then sorts the
 * apps by display name and fills two parallel static arrays for the remap lists. Finally it starts
 * MainActivity and finishes, so Back does not return here.
 */
package com.ice.box;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The launcher. It collects the launchable apps for the button remap lists, then opens
 * MainActivity.
 */
public class SplashActivity extends Activity {

    // Labels and package names of the launchable apps, sorted by label and paired by index.
    public static CharSequence[] entries;
    public static CharSequence[] entryValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PackageManager pm = getPackageManager();
        final Intent intent = new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HashSet<String> packageList = new HashSet<>(0);
        // A package with several launcher activities is kept once because of the set.
        for (ResolveInfo app : pm.queryIntentActivities(intent, 0)) packageList.add(app.activityInfo.packageName);

        List<ApplicationInfo> packages = new ArrayList<>();
        for (String pack : packageList) {
            try {
                // A package removed between the two queries throws NameNotFoundException and is
                // skipped, so the arrays only hold apps found both times.
                packages.add(pm.getApplicationInfo(pack, PackageManager.GET_META_DATA));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));
        entries = new CharSequence[packages.size()];
        entryValues = new CharSequence[packages.size()];
        // Index i of entries and of entryValues always describes the same app.
        for (int i = 0; i < packages.size(); i++) {
            entries[i] = packages.get(i).loadLabel(pm);
            entryValues[i] = packages.get(i).packageName;
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
