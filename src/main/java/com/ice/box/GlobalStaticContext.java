/*
 * Keeps the application context in a static field that is set once in onCreate. Static helpers
 * such as TweaksHelper's colour getters read it later, and it stays null until the application has
 * been created.
 */
package com.ice.box;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest. It keeps the application context for the classes
 * that have none of their own, such as the notification action service.
 */
public class GlobalStaticContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
