/*
 * Robolectric tests of the colouring screen. Each one starts from a fresh GameActivity, opened on
 * the "flower" picture through the app's own screens by AppHost. They drive the PaintView with
 * synthetic touches and read pixels back from what it draws. They click the pencils, the
 * brush/eraser and size toggles and the colour wheel dialog. They also check the save screen,
 * sharing, back navigation around the interstitial, and the music's lifecycle. As the assertions
 * rely on it, the screen starts with red paint, stroke width 30, brush mode and pencil 1 raised.
 */
package com.aldetec.coloringgametemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldetec.coloringgametemplate.helper.Constant;
import com.aldetec.coloringgametemplate.helper.SharedPreferencesHelper;
import com.aldetec.coloringgametemplate.model.PaintView;
import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GameActivityTest extends AppHost {
    /**
     * Opaque red in ARGB, the colour the paint starts with.
     */
    private static final int RED = 0xFFFF0000;

    private GameActivity game;
    private PaintView paint;
    private LinearLayout pencils;
    private TextView mode;

    @Before
    public void openAPicture() throws Exception {
        game = game();
        paint = game.findViewById(R.id.paintView);
        pencils = game.findViewById(R.id.colorListLinearLayout);
        mode = game.findViewById(R.id.brushOrEraseView);
    }

    /** A horizontal stroke from x 100 to 300 at this height. */
    private void stroke(float y) {
        touch(paint, MotionEvent.ACTION_DOWN, 100, y);
        touch(paint, MotionEvent.ACTION_MOVE, 200, y);
        touch(paint, MotionEvent.ACTION_MOVE, 300, y);
        touch(paint, MotionEvent.ACTION_UP, 300, y);
    }

    private int circleColor() {
        // The current-colour circle keeps its colour in a GradientDrawable; its default colour is
        // the one last set by the activity.
        return ((GradientDrawable) game.findViewById(R.id.currentColorView).getBackground()).getColor().getDefaultColor();
    }

    private int bottomMargin(int pencil) {
        return ((ViewGroup.MarginLayoutParams) pencils.getChildAt(pencil).getLayoutParams()).bottomMargin;
    }

    private View save() {
        game.findViewById(R.id.captureScreen).performClick();
        idle(400);
        // Waits 400 ms of frames after the click, then returns the root flipper's second child,
        // the end screen.
        return ((ViewFlipper) game.findViewById(R.id.gameRootViewFlipper)).getChildAt(1);
    }

    /** Opens the wheel, taps its bottom cell and presses the button. */
    private void pickAtTheBottomOfTheWheel(View opener, int button) {
        opener.performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The wheel is the first child of the dialog's custom view area. The assertion below
        // checks that the wheel opens on the paint's current colour.
        ColorPickerView wheel = (ColorPickerView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(paint.getColor(), wheel.getSelectedColor());
        // The middle of the wheel's bottom edge is the point whose colour
        // theWheelAppliesThePickedColourAndLowersThePencils expects: hue 90, full saturation and
        // value.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() - 1);
        touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() - 1);
        dialog.getButton(button).performClick();
        idle(16);
    }

    @Test
    public void aFingerPaintsInTheColourAndSizeWithTheCursorFollowing() {
        View cursor = game.findViewById(R.id.cursorView);
        touch(paint, MotionEvent.ACTION_DOWN, 100, 200);
        touch(paint, MotionEvent.ACTION_MOVE, 300, 200);
        assertEquals(View.VISIBLE, cursor.getVisibility());
        // This holds only while the paint view's own x is 0, since the cursor's x is that x plus
        // the touch x.
        assertEquals(300, cursor.getX(), 0.5);
        touch(paint, MotionEvent.ACTION_UP, 300, 200);
        assertEquals(View.INVISIBLE, cursor.getVisibility());

        // A width-30 stroke along y 200 covers about y 185 to 215, so y 212 is inside it and y 218
        // is outside.
        assertEquals(RED, pixel(paint, 200, 212));
        assertEquals(Color.WHITE, pixel(paint, 200, 218));
    }

    @Test
    public void aPencilIsRaisedAndSetsTheColourWhichTheEraserOnlyRemembers() {
        // Pencil 2 gives colors[1] and pencil 3 gives colors[2]; pencil 0 opens the wheel instead.
        int[] colors = game.getResources().getIntArray(R.array.colorList);
        pencils.getChildAt(2).performClick();
        // The clicked pencil is raised by a bottom margin of dp7, and the one raised before drops
        // to 0.
        assertEquals((int) game.getResources().getDimension(R.dimen.dp7), bottomMargin(2));
        assertEquals(0, bottomMargin(1));
        assertEquals(colors[1], paint.getColor());
        assertEquals(colors[1], circleColor());

        mode.performClick();
        // In eraser mode a pencil click changes only the circle and the remembered colour. The
        // paint stays white until the mode returns to brush.
        pencils.getChildAt(3).performClick();
        assertEquals(Color.WHITE, paint.getColor());
        assertEquals(colors[2], circleColor());
        mode.performClick();
        assertEquals(colors[2], paint.getColor());
    }

    @Test
    public void theWheelAppliesThePickedColourAndLowersThePencils() {
        pickAtTheBottomOfTheWheel(game.findViewById(R.id.currentColorView), DialogInterface.BUTTON_POSITIVE);
        int picked = Color.HSVToColor(new float[]{90, 1, 1});
        assertEquals(picked, paint.getColor());
        assertEquals(picked, circleColor());
        // Pencil 1, raised at the start, drops after a wheel pick.
        assertEquals(0, bottomMargin(1));
    }

    @Test
    public void cancelOnTheWheelChangesNothing() {
        // Opened from pencil 0 and cancelled, the wheel leaves the red paint, the red circle and
        // pencil 1's margin unchanged.
        pickAtTheBottomOfTheWheel(pencils.getChildAt(0), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RED, paint.getColor());
        assertEquals(RED, circleColor());
        assertTrue(bottomMargin(1) > 0);
    }

    @Test
    public void theEraserPaintsWhiteAndTheBrushRestoresTheColour() {
        View cursor = game.findViewById(R.id.cursorView);
        stroke(200);
        mode.performClick();
        assertEquals("E", mode.getText().toString());
        assertEquals(R.drawable.eraser, shadowOf(cursor.getBackground()).getCreatedFromResId());
        stroke(200);
        // The eraser's white stroke covers the red one drawn before it.
        assertEquals(Color.WHITE, pixel(paint, 200, 200));

        mode.performClick();
        assertEquals("B", mode.getText().toString());
        assertEquals(R.drawable.pencil, shadowOf(cursor.getBackground()).getCreatedFromResId());
        assertEquals(RED, paint.getColor());
    }

    @Test
    public void brushSizeCycles30To50To80To30() {
        TextView size = game.findViewById(R.id.brushSize);
        size.performClick();
        assertEquals("50", size.getText().toString());
        assertEquals(R.drawable.brush_size_50, shadowOf(size.getBackground()).getCreatedFromResId());
        stroke(200);
        // At width 50 the stroke reaches about y 225, so y 222 is red and y 228 is white.
        assertEquals(RED, pixel(paint, 200, 222));
        assertEquals(Color.WHITE, pixel(paint, 200, 228));

        size.performClick();
        assertEquals("80", size.getText().toString());
        size.performClick();
        assertEquals("30", size.getText().toString());
        assertEquals(R.drawable.brush_size_30, shadowOf(size.getBackground()).getCreatedFromResId());
    }

    @Test
    public void clearMakesTheCanvasBlank() {
        stroke(200);
        game.findViewById(R.id.clearAll).performClick();
        assertEquals(Color.WHITE, pixel(paint, 200, 200));
    }

    @Test
    public void saveShowsASnapshotUnderTheLineArtWithTheBannerAndBackReturns() throws Exception {
        stroke(200);
        ViewFlipper flipper = game.findViewById(R.id.gameRootViewFlipper);
        View end = save();
        assertTrue(sounds(game).wasResourcePlayed(R.raw.screenshot_sound_effect));
        assertEquals(1, flipper.getDisplayedChild());
        Bitmap snapshot = ((BitmapDrawable) ((ImageView) end.findViewById(R.id.paintImageView)).getDrawable()).getBitmap();
        assertEquals(RED, snapshot.getPixel(200, 200));
        // The centre is far from the stroke, yet it holds this colour rather than white, so the
        // snapshot is more than the painted bitmap alone.
        assertEquals(0xFF263238, snapshot.getPixel(snapshot.getWidth() / 2, snapshot.getHeight() / 2));
        // The one shared banner view is moved into the end screen rather than copied.
        assertSame(Constant.mAdView, ((ViewGroup) end.findViewById(R.id.endGameBanner)).getChildAt(0));

        end.findViewById(R.id.gameBackButton).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        // Going back removes the end screen from the flipper, not just hides it.
        assertEquals(1, flipper.getChildCount());
    }

    @Test
    public void shareWritesNumberedPicturesAndOffersTheChooser() throws Exception {
        // Granted before saving; without it the share button is disabled, as
        // shareIsDisabledWithoutStoragePermission shows.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View share = save().findViewById(R.id.shareImage);
        share.performClick();
        share.performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), game.getString(R.string.app_name));
        // Each share writes the next numbered file, flower0 then flower1. It stores the count
        // under the picture's name, 2 after two shares.
        assertTrue(new File(folder, "flower0.png").length() > 0);
        assertTrue(new File(folder, "flower1.png").length() > 0);
        assertEquals(2, SharedPreferencesHelper.getIntSharedPreferences("flower"));

        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(game.getString(R.string.share_text_message, game.getString(R.string.app_name), game.getPackageName()),
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser's stream is the last file written; reading it through the content resolver
        // must give the same number of bytes.
        assertEquals(new File(folder, "flower1.png").length(), game.getContentResolver().openInputStream(stream).readAllBytes().length);
    }

    @Test
    public void shareIsDisabledWithoutStoragePermission() {
        assertFalse(save().findViewById(R.id.shareImage).isEnabled());
    }

    @Test
    public void shareWithNoShareAppShowsTheErrorToast() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on and no app to take the share, the start fails and the error
        // toast is shown instead.
        shadowOf(game.getApplication()).checkActivities(true);
        save().findViewById(R.id.shareImage).performClick();
        assertEquals(game.getString(R.string.share_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithTReturnsToGameSelectOnTheGamesPageAfterTheInterstitial() throws Exception {
        // Back alone does not finish the screen. The clicked button does, but only once 400 ms
        // have passed for the interstitial.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        child(game.findViewById(R.id.gameRootViewFlipper), 0, 0, 0).performClick();
        assertFalse(game.isFinishing());
        idle(400);
        assertTrue(game.isFinishing());

        MainActivity main = (MainActivity) next(game);
        // The return lands on game select, root child 2, on page 1, the picture's page, with the
        // arrows set as for the last page.
        assertEquals(2, ((ViewFlipper) main.findViewById(R.id.rootViewFlipper)).getDisplayedChild());
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.gameSelectViewFlipper)).getDisplayedChild());
        assertEquals(View.VISIBLE, main.findViewById(R.id.prevButton).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.nextButton).getVisibility());
    }

    @Test
    public void backWithOtherTextReturnsToTheMainScreen() throws Exception {
        View end = save();
        // With no interstitial, the end screen's second child returns at once to the main screen,
        // root child 0.
        Constant.mInterstitialAd = null;
        child(end, 1).performClick();
        MainActivity main = (MainActivity) next(game);
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.rootViewFlipper)).getDisplayedChild());
    }

    @Test
    public void backStillReturnsWhenTheInterstitialFailsToShow() throws Exception {
        // The fake ad reports failure on the next turn of the main loop. The screen must still
        // finish and start MainActivity, and the ad field ends up cleared.
        Constant.mInterstitialAd = anAdThatFailsToShow();
        child(game.findViewById(R.id.gameRootViewFlipper), 0, 0, 0).performClick();
        idle(400);
        assertNull(Constant.mInterstitialAd);
        assertTrue(game.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameMusicPausesResumesAndFadesOut() throws Exception {
        MediaPlayer music = music(game);
        assertTrue(music.isPlaying());
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());
        // Destroying the screen starts the fade-out, ten steps of 100 ms. Idling 1100 ms lets it
        // release the player, whose state becomes END.
        controller.pause().stop().destroy();
        idle(1100);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }
}
