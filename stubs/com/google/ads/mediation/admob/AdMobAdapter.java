package com.google.ads.mediation.admob;

/** Stand-in for AdMob's adapter class (AdMob can't be had here): it only keys the network extras. */
public class AdMobAdapter {
}
