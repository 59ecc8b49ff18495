package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for AdMob's SDK start (AdMob can't be had here): there is nothing to start. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
