// Stand-in for the StartApp ad SDK's AutoInterstitialPreferences: settings for ads that are never shown.
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences {

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        return this;
    }
}
