// Stand-in for the StartApp ad SDK's StartAppAd: shows no ad and makes no network call.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }

    public static void enableAutoInterstitial() {
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
    }
}
