/*
 * Launches the splash screen and checks that the next activity it starts is the home screen. It
 * then builds that home screen from the same intent and checks the header's build version and
 * installed-ROM texts.
 */
package com.ice.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheHomeScreenWithItsHeader() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The splash screen's intent is handed on, so the home screen starts the way it would
        // after the splash.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView version = main.findViewById(R.id.card_header_app_version);
        assertEquals("Build version: 1.0", version.getText().toString());
        TextView rom = main.findViewById(R.id.card_header_rom);
        // Only the opening words of the ROM line are checked.
        assertTrue(rom.getText().toString().startsWith("Installed ROM"));
    }
}
