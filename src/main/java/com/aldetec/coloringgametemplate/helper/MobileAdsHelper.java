/*
 * Starts the Mobile Ads SDK for one activity and fills the two static ad fields in Constant.
 * loadBanner puts a new, already-requested banner into Constant.mAdView at once.
 * loadInterstitialAd sets Constant.mInterstitialAd only later, when its load callback runs.
 */
package com.aldetec.coloringgametemplate.helper;

import android.app.Activity;

import com.aldetec.coloringgametemplate.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Starts the ad SDK and loads the shared banner and interstitial into Constant.
 */
public class MobileAdsHelper
{
    private final Activity activity;

    public MobileAdsHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * This only initializes the SDK; neither ad is requested here.
     */
    public void MobileAdsCreator()
    {
        MobileAds.initialize(activity);
    }

    public void loadBanner()
    {
        // Each call builds a new AdView, so a view that still holds the previous banner keeps the
        // old one.
        Constant.mAdView = new AdView(activity);
        Constant.mAdView.setAdSize(AdSize.BANNER);
        Constant.mAdView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        Constant.mAdView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitialAd()
    {
        // The load is asynchronous: until one of the callbacks below runs, the field keeps
        // whatever it held before.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                Constant.mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                // A failed load clears the field, so readers must treat null as having no
                // interstitial to show.
                Constant.mInterstitialAd = null;
            }
        });
    }
}
