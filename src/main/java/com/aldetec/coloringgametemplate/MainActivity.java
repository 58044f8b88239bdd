/*
 * Runs the home screen of a coloring game. A root flipper switches between the main menu (child
 * 0), settings (child 1) and a paged picture picker (child 2), and a shared back button returns to
 * the menu. Picture names from a string array are split into groups of four, and each group
 * becomes one grid page in a second flipper. The next and previous arrows and swipes all move
 * through those pages with the same click handlers. Tapping a picture may first show a shared
 * interstitial ad, then opens GameActivity with the picture name and the current page index and
 * finishes this screen. When the screen is started with the game_back extra, it opens on the
 * picker at the page index from that extra.
 */
package com.aldetec.coloringgametemplate;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.aldetec.coloringgametemplate.helper.Constant;
import com.aldetec.coloringgametemplate.helper.MobileAdsHelper;
import com.aldetec.coloringgametemplate.helper.OnSwipeTouchListener;
import com.aldetec.coloringgametemplate.helper.SharedPreferencesHelper;
import com.aldetec.coloringgametemplate.helper.SoundHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
    private ViewFlipper rootViewFlipper;
    private ViewFlipper gameSelectViewFlipper;
    private ImageButton backButton;
    private TextView titleTextView;

    /**
     * One inner list per picker page, each holding up to four picture names in array order.
     * createLists fills it once in onCreate, before the pages are built from it.
     */
    private final ArrayList<ArrayList<String>> listOfLists = new ArrayList<>();

    private SoundHelper soundHelper;
    /**
     * Used here and inside the interstitial callbacks to request the next ad.
     */
    MobileAdsHelper mobileAdsHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //REQUEST FOR STORAGE PERMISSION (for Android 6.0 and above)
        if (Build.VERSION.SDK_INT >= 23) {
            // No permission-result callback is overridden here, so the screen carries on the same
            // way whether the request is granted or refused.
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        //-------------------------- ANIMATION FOR START PLAYING BUTTON AND LOGO IMAGE --------------------------//
        YoYo.with(Techniques.Pulse)
                .duration(3500)
                .repeat(Animation.INFINITE)
                .playOn(findViewById(R.id.playButton));

        YoYo.with(Techniques.Tada)
                .duration(4000)
                .repeat(Animation.INFINITE)
                .playOn(findViewById(R.id.mainTitleImage));


        //-------------------------- SOUND AND BANNER ADS --------------------------//
        soundHelper = new SoundHelper(this, R.raw.main_music);

        mobileAdsHelper = new MobileAdsHelper(this);
        mobileAdsHelper.MobileAdsCreator();

        // The banner view is kept in a shared static field, so it may still be attached to a
        // layout from an earlier instance of this activity. A view can have only one parent, and
        // addView throws IllegalStateException if the view is not detached first.
        if (Constant.mAdView.getParent() != null) {
            ((ViewGroup) Constant.mAdView.getParent()).removeView(Constant.mAdView);
        }

        ((RelativeLayout) findViewById(R.id.bannerRelativeLayout)).addView(Constant.mAdView);


        //-------------------------- ID FINDINGS OF VIEWS --------------------------//
        createLists();

        rootViewFlipper = findViewById(R.id.rootViewFlipper);
        gameSelectViewFlipper = findViewById(R.id.gameSelectViewFlipper);
        backButton = findViewById(R.id.backButton);
        titleTextView = findViewById(R.id.titleTextView);


        //-------------------------- BACK BUTTON CLICK --------------------------//
        backButton.setOnClickListener(v ->
        {
            soundHelper.playSound("click");
            v.setVisibility(View.INVISIBLE);
            titleTextView.setText(getResources().getString(R.string.main_title));

            // Settings came in from the right, so it leaves to the right. The picker (child 2)
            // leaves with the up animations, reversing the down animations used in
            // playButtonClick.
            if (rootViewFlipper.getDisplayedChild() == 1) //settings layout
            {
                rootViewFlipper.setInAnimation(this, R.anim.slide_in_left);
                rootViewFlipper.setOutAnimation(this, R.anim.slide_out_right);
            }
            else
            {
                rootViewFlipper.setInAnimation(this, R.anim.slide_in_up);
                rootViewFlipper.setOutAnimation(this, R.anim.slide_out_up);
            }
            rootViewFlipper.setDisplayedChild(0);
        });


        //-------------------------- SETTINGS VIEW --------------------------//
        settingsView();


        //-------------------------- GRID LAYOUT LISTS --------------------------//
        final RelativeLayout gameSelectLayout = findViewById(R.id.gameSelectRelativeLayout);

        // Each group of up to four names becomes one page, in order. An empty name array gives no
        // pages.
        for (int i = 0; i < listOfLists.size(); i++)
        {
            gameSelectViewFlipper.addView(createGridLayout(listOfLists.get(i)));
        }

        final ImageButton nextButton = findViewById(R.id.nextButton);
        final ImageButton prevButton = findViewById(R.id.prevButton);

        // With a single page, both arrows stay hidden. Otherwise the picker starts on its first
        // page, so only next is turned on here.
        if (gameSelectViewFlipper.getChildCount() == 1)
        {
            nextButton.setVisibility(View.INVISIBLE);
            prevButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            nextButton.setVisibility(View.VISIBLE);
        }

        //-------------------------- GRID LAYOUT LISTS NEXT-PREVIOUS BUTTONS CLICK --------------------------//
        nextButton.setOnClickListener(v ->
        {
            soundHelper.playSound("click");
            prevButton.setVisibility(View.VISIBLE);

            // True unless the last page is showing. Example: with 3 pages and page 1 displayed, 3
            // != 2, so the flipper advances to page 2, and then 2 + 1 == 3 hides next. On the last
            // page, a click only plays the sound and shows previous.
            if (gameSelectViewFlipper.getChildCount() != gameSelectViewFlipper.getDisplayedChild() + 1) {
                gameSelectViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_in_right);
                gameSelectViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_out_left);

                gameSelectViewFlipper.showNext();

                if (gameSelectViewFlipper.getDisplayedChild() + 1 == gameSelectViewFlipper.getChildCount()) {
                    nextButton.setVisibility(View.INVISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });

        prevButton.setOnClickListener(v ->
        {
            soundHelper.playSound("click");
            nextButton.setVisibility(View.VISIBLE);

            // Mirrors the next handler. On page 0 it only plays the sound and shows next, and it
            // hides previous once page 0 is reached.
            if (gameSelectViewFlipper.getDisplayedChild() != 0) {
                gameSelectViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_in_left);
                gameSelectViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_out_right);

                gameSelectViewFlipper.showPrevious();

                if (gameSelectViewFlipper.getDisplayedChild() == 0) {
                    prevButton.setVisibility(View.INVISIBLE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
            }
        });


        //-------------------------- SWIPE LAYOUT FOR GAME SELECT --------------------------//
        gameSelectLayout.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this)
        {
            // Swipes reuse the arrow handlers, so page bounds and arrow visibility are handled in
            // one place. Swiping left acts as next and swiping right as previous.
            public void onSwipeLeft()
            {
                super.onSwipeLeft();
                nextButton.performClick();
            }

            public void onSwipeRight()
            {
                super.onSwipeRight();
                prevButton.performClick();
            }
        });

        //-------------------------- on back returns to this screen --------------------------//
        if(getIntent().getBooleanExtra("game_back",false))
        {
            // Opens straight on the picker and restores the page from the displayedChild extra,
            // the same key this screen sets when it opens a game.
            titleTextView.setText(getResources().getString(R.string.game_select_title));
            rootViewFlipper.setDisplayedChild(2);
            backButton.setVisibility(View.VISIBLE);

            gameSelectViewFlipper.setDisplayedChild(getIntent().getIntExtra("displayedChild",0));

            // The arrows are set from the restored position because the listeners only update them
            // on clicks. The first page hides previous, the last page hides next, and any middle
            // page shows both.
            if(gameSelectViewFlipper.getDisplayedChild() == 0)
            {
                prevButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(gameSelectViewFlipper.getChildCount() == 1 ? View.INVISIBLE : View.VISIBLE);
            }
            else if(gameSelectViewFlipper.getDisplayedChild() == gameSelectViewFlipper.getChildCount() - 1)
            {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the picker (root child 2) with the down slide animations. The back handler returns
     * with the matching up animations.
     */
    public void playButtonClick(View view)
    {
        soundHelper.playSound("click");
        titleTextView.setText(getResources().getString(R.string.game_select_title));
        backButton.setVisibility(View.VISIBLE);

        //Animation
        rootViewFlipper.setInAnimation(this, R.anim.slide_in_down);
        rootViewFlipper.setOutAnimation(this, R.anim.slide_out_down);

        rootViewFlipper.setDisplayedChild(2);
    }

    /**
     * Opens settings (root child 1) with a right-to-left slide, which the back handler reverses.
     */
    public void settingsButtonClick(View view)
    {
        soundHelper.playSound("click");

        titleTextView.setText(getResources().getString(R.string.settings_title));
        backButton.setVisibility(View.VISIBLE);

        //Animation
        rootViewFlipper.setInAnimation(this, R.anim.slide_in_right);
        rootViewFlipper.setOutAnimation(this, R.anim.slide_out_left);

        rootViewFlipper.setDisplayedChild(1);
    }

    /**
     * Splits the name array into chunks of four, keeping order. A full chunk is added as a copy
     * because the working list is cleared and reused afterwards. At the last index, any leftover
     * names are added as the list itself. Example: 10 names give chunks of 4, 4 and 2. With 8
     * names, the list was just cleared at index 7, so the empty remainder is skipped.
     */
    private void createLists() {
        //Image List Creator
        String[] imageList = getResources().getStringArray(R.array.image_name_list);

        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < imageList.length; i++) {
            list.add(imageList[i]);

            if (list.size() == 4) {
                listOfLists.add(new ArrayList<>(list));
                list.clear();
            }

            if (i == imageList.length - 1) {
                if (list.size() == 0) {
                    continue;
                }
                listOfLists.add(list);
            }
        }
    }

    /**
     * Builds one picker page from up to four names, filling cells tw0 to tw3 in order. Cells
     * beyond the list size are left as the inflated layout defines them.
     */
    private View createGridLayout(final ArrayList<String> imageList) {
        View gridLayout = getLayoutInflater().inflate(R.layout.gridlayout_game_select, null);
        final GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.image_around_shape);
        GradientDrawable whiteRoundRect = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.image_white_bg);
        int[] textViewID = {R.id.tw0, R.id.tw1, R.id.tw2, R.id.tw3};

        final TextView[] textView = new TextView[4];

        for (int i = 0; i < imageList.size(); i++) {
            textView[i] = gridLayout.findViewById(textViewID[i]);
            textView[i].setText(imageList.get(i));
            // Transparent text keeps the picture name on the view for the click handler without
            // drawing it over the picture.
            textView[i].setTextColor(ContextCompat.getColor(this, R.color.colorTransparent));

            // Three layers, bottom to top: a white rounded background, the drawable whose resource
            // name equals the picture name, and the outline shape.
            Drawable[] drawables = {whiteRoundRect, ContextCompat.getDrawable(this,
                    getResources().getIdentifier(imageList.get(i), "drawable", this.getPackageName())
            ), gradientDrawable};

            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            textView[i].setBackground(layerDrawable);
            textView[i].setVisibility(View.VISIBLE);
            // Implement OnClickListener for the TextView
            textView[i].setOnClickListener(v ->
            {
                soundHelper.playSound("click");
                TextView clickedView = (TextView) v;

                // With an ad loaded, the game starts only from the ad callbacks. Without one, the
                // game starts at once and a new ad load is requested for the next tap.
                if (Constant.mInterstitialAd != null)
                {
                    Constant.mInterstitialAd.show(MainActivity.this);
                    Constant.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Requests the next ad as soon as this one is closed, so the shared
                            // field can be filled again.
                            mobileAdsHelper.loadInterstitialAd();

                            //Adding a 300ms Delay for Interstitial Finish
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                // imageString carries the tapped name, read back from the cell's
                                // hidden text. displayedChild carries the picker page that
                                // onCreate restores when started with game_back.
                                Intent intent = new Intent(getApplicationContext(), GameActivity.class);

                                intent.putExtra("imageString", clickedView.getText());
                                intent.putExtra("displayedChild",gameSelectViewFlipper.getDisplayedChild());

                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                mobileAdsHelper.loadInterstitialAd();
                                // Finishing here means coming back from the game creates a new
                                // instance, so the page index has to travel in the intent.
                                finish();
                            }, 300);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when ad fails to show: the game opens as after a dismissal.
                            Constant.mInterstitialAd = null;
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Constant.mInterstitialAd = null;
                        }
                    });
                }
                else
                {
                    mobileAdsHelper.loadInterstitialAd();

                    Intent intent = new Intent(MainActivity.this,GameActivity.class);

                    intent.putExtra("imageString", clickedView.getText());
                    intent.putExtra("displayedChild",gameSelectViewFlipper.getDisplayedChild());

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    finish();
                }
            });
        }
        return gridLayout;
    }

    /**
     * Sets each toggle's look from its stored flag. Each click then flips the flag and the look
     * together. Only the music toggle also pauses or resumes the player.
     */
    private void settingsView()
    {
        ImageButton soundButton = findViewById(R.id.soundButton);
        ImageButton musicButton = findViewById(R.id.musicButton);

        if(SharedPreferencesHelper.getBoolSharedPreferences("music"))
        {
            musicButton.setBackground(ContextCompat.getDrawable(this,R.drawable.music_on_button_selector));
        }
        else
        {
            musicButton.setBackground(ContextCompat.getDrawable(this,R.drawable.music_off_button_selector));
        }

        if(SharedPreferencesHelper.getBoolSharedPreferences("sound"))
        {
            soundButton.setBackground(ContextCompat.getDrawable(this,R.drawable.sound_on_button_selector));
        }
        else
        {
            soundButton.setBackground(ContextCompat.getDrawable(this,R.drawable.sound_off_button_selector));
        }

        musicButton.setOnClickListener(v ->
        {
            soundHelper.playSound("click");

            // The stored value, not the button's current background, decides which state comes
            // next.
            if(SharedPreferencesHelper.getBoolSharedPreferences("music"))
            {
                musicButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.music_off_button_selector));

                //pause music
                soundHelper.pausePlayer();

                SharedPreferencesHelper.setSharedPreferences("music",false);
            }
            else
            {
                musicButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.music_on_button_selector));
                SharedPreferencesHelper.setSharedPreferences("music",true);

                //play music
                soundHelper.resumePlayer();
            }
        });

        soundButton.setOnClickListener(v ->
        {
            soundHelper.playSound("click");

            if(SharedPreferencesHelper.getBoolSharedPreferences("sound"))
            {
                soundButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.sound_off_button_selector));
                SharedPreferencesHelper.setSharedPreferences("sound",false);
            }
            else
            {
                soundButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sound_on_button_selector));
                SharedPreferencesHelper.setSharedPreferences("sound", true);
            }
        });
    }

    /**
     * Opens a mail app addressed to the email string resource, with the package name as the
     * subject. If no app can handle it, the exception is only logged and nothing is shown.
     */
    public void mailUsOnClick(View view)
    {
        soundHelper.playSound("click");
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"
                + getResources().getString(R.string.email)));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getPackageName());
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try
        {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Tries the store app's market URI first, then falls back to the web page for the same
     * package.
     */
    public void rateUsOnClick(View view)
    {
        soundHelper.playSound("click");
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())));
        }
        catch (ActivityNotFoundException ex)
        {
            // This call is outside the try, so an ActivityNotFoundException here is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
        }
    }

    @Override
    public void onBackPressed() {
        // On the main menu the press does nothing, because super is not called. On other screens
        // it runs the back button's handler, including its animations.
        if (rootViewFlipper.getDisplayedChild() != 0) //if main layout is not visible
        {
            backButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music resumes whenever the activity comes to the foreground and pauses in onPause.
        soundHelper.resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fade is started and then the helper reference is dropped. Any later use of
        // soundHelper in this instance would throw a NullPointerException.
        soundHelper.startFadeOut();
        soundHelper = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundHelper.pausePlayer();
    }
}
