package com.aldetec.coloringgametemplate.helper;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * State shared by the activities.
 */
public class Constant
{
    // Set by the splash screen.
    public static SharedPreferences sharedPreferences;

    // The one banner view, moved between screens.
    public static AdView mAdView;

    // The loaded interstitial, or null.
    public static InterstitialAd mInterstitialAd;
}
