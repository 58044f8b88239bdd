/*
 * Drives the splash screen on a stepped clock and checks its timeline. At half a second the text
 * is still less than half faded in. Just before two seconds the text is fully shown and an
 * interstitial ad has loaded, but no activity has started yet. At exactly two seconds the splash
 * opens MainActivity and finishes itself.
 */
package com.aldetec.coloringgametemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.aldetec.coloringgametemplate.helper.Constant;
import com.aldetec.coloringgametemplate.helper.SharedPreferencesHelper;

import org.junit.Test;

public class SplashScreenActivityTest extends AppHost {
    @Test
    public void startFadesInLoadsAdsAndOpensTheMainMenuAfterTwoSeconds() throws Exception {
        // The ad is cleared first, so the later non-null check proves that the splash itself
        // loaded it.
        Constant.mInterstitialAd = null;
        Activity splash = splash();
        View splashText = splash.findViewById(R.id.splashTextView);
        assertFalse(SharedPreferencesHelper.getBoolSharedPreferences("first_run"));
        assertEquals("Ad", Constant.mAdView.getText().toString());

        idle(484); // with the first frame of splash(), 500 ms
        assertTrue(splashText.getAlpha() < 0.5);
        idle(1499);
        assertEquals(1, splashText.getAlpha(), 0.01);
        assertNotNull(Constant.mInterstitialAd);
        assertNull(shadowOf(splash).getNextStartedActivity());

        idle(1);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
