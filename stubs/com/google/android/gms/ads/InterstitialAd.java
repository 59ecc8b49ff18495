package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob's interstitial (AdMob can't be had here): no ad ever loads, so isLoaded() is
 * false and there is nothing to show.
 */
public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
