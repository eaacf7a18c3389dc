package com.cydabex.customkeyboard.ads;

import android.content.Context;

/**
 * The one interstitial ad holder shared by the app's screens.
 */
public class InterstitialAdSingleton {
    private static InterstitialAdSingleton instance;

    private InterstitialAdSingleton() {
    }

    public static synchronized InterstitialAdSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdSingleton();
        }
        return instance;
    }
}
