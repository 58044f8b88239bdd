/*
 * Shows a fading-in splash text for two seconds, then opens MainActivity and closes itself. Before
 * that, it stores the app's private preference file in a shared static field and starts ad setup
 * plus the banner and interstitial loads. On resume it clears the first_run flag.
 */
package com.aldetec.coloringgametemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.aldetec.coloringgametemplate.helper.Constant;
import com.aldetec.coloringgametemplate.helper.MobileAdsHelper;
import com.aldetec.coloringgametemplate.helper.SharedPreferencesHelper;

public class SplashScreenActivity extends AppCompatActivity
{
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        //initialize sharedPreferences
        Constant.sharedPreferences = getSharedPreferences(getPackageName(),MODE_PRIVATE);

        TextView splashTextView = findViewById(R.id.splashTextView);

        //mobile ad

        MobileAdsHelper mobileAdsHelper = new MobileAdsHelper(this);
        // Ads are started here, giving the loads the two-second splash before MainActivity reads
        // the shared ad fields.
        mobileAdsHelper.MobileAdsCreator();
        mobileAdsHelper.loadBanner();
        mobileAdsHelper.loadInterstitialAd();

        YoYo.with(Techniques.FadeIn)
                .duration(1500)
                .repeat(0)
                .playOn(splashTextView);

        //Adding a 2000ms Delay on Splash Screen
        handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper after 2000 ms. Calling finish keeps the splash out of the back
        // stack.
        handler.postDelayed(() -> {
            startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
            finish();
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only written while it is still true, so later resumes leave the store
        // unchanged.
        if (SharedPreferencesHelper.getBoolSharedPreferences("first_run"))
        {
            SharedPreferencesHelper.setSharedPreferences("first_run", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is left before the delay opens nothing.
        handler.removeCallbacksAndMessages(null);
    }
}
