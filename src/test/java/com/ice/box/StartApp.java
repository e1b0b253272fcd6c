/*
 * Prints one block per visible card: the card's resource name, the stroke colour for material
 * cards, then every text inside the card, indented. The ROM server address is stored in the
 * preferences before the app starts. awaitOnlineData runs before the cards are read.
 */
package com.ice.box;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: runs the launcher in Robolectric as the phone and ROM given with
 * -Dphone=... and -Dro.*=... , with the ROM server served from stubs/server, and prints what the
 * home screen shows, card by card. Not part of the test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        List<String> rom = new ArrayList<>();
        // Every system property starting with "ro." becomes a "key=value" entry, so
        // -Dro.ice.version=999 gives "ro.ice.version=999".
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("ro.")) rom.add(key + "=" + System.getProperty(key));
        }
        AppDriver.phone(System.getProperty("phone", "OnePlus7Pro"), rom.toArray(new String[0]));
        // The server stays open until every card has been printed.
        try (RomServer server = RomServer.start()) {
            AppDriver.prefs().edit().putString("romServerUrl", server.url()).apply();
            MainActivity main = AppDriver.start();
            AppDriver.awaitOnlineData(main);
            // The cards are taken to be the header card and its siblings, all children of one
            // parent.
            ViewGroup cards = (ViewGroup) main.findViewById(R.id.card_header).getParent();
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                if (card.getVisibility() != View.VISIBLE) continue;
                // Each visible card needs a resource id, because getResourceEntryName throws for
                // an id it cannot find.
                StringBuilder line = new StringBuilder(main.getResources().getResourceEntryName(card.getId()));
                if (card instanceof MaterialCardView) {
                    // The mask drops the alpha byte, so 0xFF000000 prints as "#000000".
                    line.append(String.format(" [stroke #%06X]", ((MaterialCardView) card).getStrokeColor() & 0xFFFFFF));
                }
                appendTexts(card, line);
                System.out.println(line);
            }
        }
    }

    /**
     * Walks the tree depth-first. Every line of a text, including lines after a line break, is
     * indented four spaces under the card's line.
     */
    private static void appendTexts(View view, StringBuilder line) {
        if (view instanceof TextView) {
            line.append("\n    ").append(((TextView) view).getText().toString().replace("\n", "\n    "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
