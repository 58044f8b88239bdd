/*
 * Robolectric tests of the main menu, reached through the splash screen as a launch from the
 * launcher icon would. The root ViewFlipper holds the screens (child 0 main, 1 settings, 2 game
 * select), and gameSelectViewFlipper holds the picture pages. Tests click views by id or by child
 * path, swipe with synthetic touches, and check titles, visibility, stored settings, the shared
 * banner, the Intents started and the music player.
 */
package com.aldetec.coloringgametemplate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldetec.coloringgametemplate.helper.Constant;
import com.aldetec.coloringgametemplate.helper.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class MainActivityTest extends AppHost {
    private MainActivity main;
    private ViewFlipper root;
    private ViewFlipper pages;

    @Before
    public void openTheMainMenu() throws Exception {
        main = main();
        root = main.findViewById(R.id.rootViewFlipper);
        pages = main.findViewById(R.id.gameSelectViewFlipper);
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.titleTextView)).getText().toString();
    }

    /**
     * Sends DOWN, four MOVEs and an UP, spread 10 ms apart, so the gesture detector measures a
     * velocity. For example, swipe(100, 600) moves 100 px per step and ends with UP at 600, about
     * 500 px in 50 ms.
     */
    private void swipe(float fromX, float toX) {
        View layout = view(R.id.gameSelectRelativeLayout);
        touch(layout, MotionEvent.ACTION_DOWN, fromX, 10);
        for (int step = 1; step <= 5; step++) {
            idle(10);
            touch(layout, step < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, fromX + (toX - fromX) * step / 5, 10);
        }
    }

    @Test
    public void mainMenuAnimatesPlaysMusicShowsTheBannerAndAsksForStorage() throws Exception {
        idle(500);
        // With frames following the clock, the menu animations are mid-way after 500 ms: the play
        // button is not at scale 1 and the title is not at rotation 0.
        assertNotEquals(1, view(R.id.playButton).getScaleX(), 0.001);
        assertNotEquals(0, view(R.id.mainTitleImage).getRotation(), 0.001);
        assertTrue(music(main).isPlaying());
        // The one shared banner is placed in the main screen's banner layout.
        assertSame(Constant.mAdView, ((ViewGroup) view(R.id.bannerRelativeLayout)).getChildAt(0));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void settingsShowsItsTitleAndTheBackButton() {
        // The third child of the main screen opens settings.
        child(root, 0, 2).performClick();
        assertEquals(main.getString(R.string.settings_title), title());
        assertEquals(View.VISIBLE, view(R.id.backButton).getVisibility());
        assertEquals(1, root.getDisplayedChild());
    }

    @Test
    public void musicButtonFlipsStoredMusicItsImageAndThePlayer() throws Exception {
        View button = view(R.id.musicButton);
        button.performClick();
        // The stored flag reads true until set, so the first click turns music off and also pauses
        // the player.
        assertFalse(SharedPreferencesHelper.getBoolSharedPreferences("music"));
        assertEquals(R.drawable.music_off_button_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        assertFalse(music(main).isPlaying());

        button.performClick();
        assertTrue(SharedPreferencesHelper.getBoolSharedPreferences("music"));
        assertEquals(R.drawable.music_on_button_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        assertTrue(music(main).isPlaying());
    }

    @Test
    public void soundButtonFlipsStoredSoundItsImageAndTheClickSounds() throws Exception {
        View button = view(R.id.soundButton);
        ShadowSoundPool sounds = sounds(main);
        button.performClick();
        assertFalse(SharedPreferencesHelper.getBoolSharedPreferences("sound"));
        assertEquals(R.drawable.sound_off_button_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        // Drops the sounds played so far, so the check below sees only what the play button plays
        // while sound is off.
        sounds.clearPlayed();
        view(R.id.playButton).performClick();
        assertFalse(sounds.wasResourcePlayed(R.raw.click));

        button.performClick();
        assertEquals(R.drawable.sound_on_button_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        view(R.id.playButton).performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.click));
    }

    @Test
    public void backReturnsToTheMainScreenWhereBackDoesNothing() {
        view(R.id.playButton).performClick();
        // Back from game select returns to the main screen. Back on the main screen changes
        // nothing and does not finish the activity.
        main.onBackPressed();
        assertEquals(0, root.getDisplayedChild());
        child(root, 0, 2).performClick();
        view(R.id.backButton).performClick();
        assertEquals(0, root.getDisplayedChild());
        assertEquals(main.getString(R.string.main_title), title());
        assertEquals(View.INVISIBLE, view(R.id.backButton).getVisibility());

        main.onBackPressed();
        assertEquals(0, root.getDisplayedChild());
        assertFalse(main.isFinishing());
    }

    @Test
    public void mailUsWritesToTheAppsAddressAboutThePackage() {
        // The third child of the settings screen sends a mailto view Intent whose subject is the
        // package name.
        child(root, 1, 2).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.email), mail.getDataString());
        assertEquals(main.getPackageName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With no mail app the menu stays.
        shadowOf(main.getApplication()).checkActivities(true);
        // With activity checking on and no mail app, the click must neither crash nor finish the
        // menu.
        child(root, 1, 2).performClick();
        assertFalse(main.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseTheStorePage() {
        // The first try targets the store app's details URI. When no app takes it, the fallback
        // opens the store's web page, which only the registered browser can resolve.
        child(root, 1, 3).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        String page = "https://play.google.com/store/apps/details?id=" + main.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(main.getApplication()).checkActivities(true);
        child(root, 1, 3).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void playShowsPagesOfAtMostFourPictures() {
        view(R.id.playButton).performClick();
        assertEquals(main.getString(R.string.game_select_title), title());
        assertEquals(2, root.getDisplayedChild());
        // Pictures fill two pages of four cells. Cell n is child n % 4 of page n / 4, so cell 5 is
        // page 1, index 1. Cells past the list of names are hidden and blank.
        assertEquals(2, pages.getChildCount());
        String[] names = main.getResources().getStringArray(R.array.image_name_list);
        for (int cell = 0; cell < 8; cell++) {
            TextView picture = (TextView) child(pages, cell / 4, 0, cell % 4);
            assertEquals(cell < names.length, picture.getVisibility() == View.VISIBLE);
            assertEquals(cell < names.length ? names[cell] : "", picture.getText().toString());
        }
    }

    @Test
    public void arrowsAndSwipesPageWithinBounds() {
        View next = view(R.id.nextButton);
        View prev = view(R.id.prevButton);
        view(R.id.playButton).performClick();
        assertEquals(View.INVISIBLE, prev.getVisibility());

        next.performClick();
        // The second click is already on the last page, so the page stays 1 and the next arrow
        // hides.
        next.performClick();
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());

        // A swipe to the right goes back a page and a swipe to the left goes forward. The prev
        // arrow does nothing on page 0.
        swipe(100, 600);
        assertEquals(0, pages.getDisplayedChild());
        assertEquals(View.INVISIBLE, prev.getVisibility());
        prev.performClick();
        assertEquals(0, pages.getDisplayedChild());
        swipe(600, 100);
        assertEquals(1, pages.getDisplayedChild());
    }

    @Test
    public void aPictureOpensTheGameOnItsPageAfterTheLoadedInterstitial() throws Exception {
        // The start-up flow leaves an interstitial loaded by this point.
        assertNotNull(Constant.mInterstitialAd);
        view(R.id.playButton).performClick();
        view(R.id.nextButton).performClick();
        child(pages, 1, 0, 0).performClick();
        // While the ad is shown the menu stays open. After 400 ms the game starts with the
        // picture's name and its page index, and the menu finishes.
        assertFalse(main.isFinishing());

        idle(400);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("flower", game.getStringExtra("imageString"));
        assertEquals(1, game.getIntExtra("displayedChild", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPictureStillOpensWhenTheInterstitialFailsToShow() {
        Constant.mInterstitialAd = anAdThatFailsToShow();
        view(R.id.playButton).performClick();
        // tw0 is the first cell of page 0, the "sun" picture.
        view(R.id.tw0).performClick();
        idle(400);
        assertEquals("sun", shadowOf(main).getNextStartedActivity().getStringExtra("imageString"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAnInterstitialThePictureOpensAtOnce() {
        Constant.mInterstitialAd = null;
        view(R.id.playButton).performClick();
        view(R.id.tw0).performClick();
        // With no interstitial the game starts at once, with no idle, and page index 0.
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals("sun", game.getStringExtra("imageString"));
        assertEquals(0, game.getIntExtra("displayedChild", -1));
    }

    @Test
    public void musicPausesResumesWhileOnAndFadesOut() throws Exception {
        MediaPlayer music = music(main);
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());

        view(R.id.musicButton).performClick();
        // With music off, resuming the screen does not restart the player.
        controller.pause().resume();
        assertFalse(music.isPlaying());

        controller.pause().stop().destroy();
        idle(500);
        // The fade lowers the volume step by step; after 500 ms it is below 1, and by 1100 ms the
        // player is released.
        assertTrue(shadowOf(music).getLeftVolume() < 1);
        idle(600);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
