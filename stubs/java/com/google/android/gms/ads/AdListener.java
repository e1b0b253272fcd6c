/*
 * Stand-in for the ads SDK's AdListener (the real SDK is not used here: its loads never answer
 * under Robolectric). Only the callbacks the home screen overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
