package com.aldetec.coloringgametemplate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The host's part, Android's, done by Robolectric: the app is started from its launcher activity,
 * then screen by screen with the Intents that the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppHost {
    @Before
    public void knowTheSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Frames follow the clock, so animations take their time.
        ShadowChoreographer.setPaused(true);
    }

    /** Each test has its own external storage, which FileProvider would otherwise keep from the first. */
    @Before
    public void forgetTheSharedFolder() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Lets time pass frame by frame, as on a device. */
    static void idle(long millis) {
        for (long step; millis > 0; millis -= step) {
            step = Math.min(millis, 16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** The controller of the activity started last, to take it through pause, resume and destroy. */
    static ActivityController<? extends Activity> controller;

    static Activity startFrom(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(activityClass, intent).setup();
        // One frame, for the first layout.
        idle(16);
        return controller.get();
    }

    /** The launcher activity that the manifest names, started as the launcher starts it. */
    static Activity splash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return startFrom(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The activity that this one started last, started from its Intent. */
    static Activity next(Activity from) throws Exception {
        return startFrom(shadowOf(from).getNextStartedActivity());
    }

    static MainActivity main() throws Exception {
        Activity splash = splash();
        idle(2000);
        return (MainActivity) next(splash);
    }

    /** Opens the picture of cell tw0 on game select's second page, "flower". */
    static GameActivity game() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.playButton).performClick();
        main.findViewById(R.id.nextButton).performClick();
        child(main.findViewById(R.id.gameSelectViewFlipper), 1, 0, 0).performClick();
        idle(400);
        return (GameActivity) next(main);
    }

    /** A loaded interstitial that fails to show when asked to. */
    static InterstitialAd anAdThatFailsToShow() {
        return new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToShowFullScreenContent(new AdError()));
            }
        };
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** What the view draws. */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colour at x, y of what the view draws. */
    static int pixel(View view, int x, int y) {
        return drawn(view).getPixel(x, y);
    }

    /** The child at these positions below a view group. */
    static View child(View view, int... path) {
        for (int index : path) {
            view = ((ViewGroup) view).getChildAt(index);
        }
        return view;
    }

    private static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The background music of a screen. */
    static MediaPlayer music(Activity activity) throws Exception {
        return (MediaPlayer) field(field(activity, "soundHelper"), "musicPlayer");
    }

    /** The sound effects of a screen. */
    static ShadowSoundPool sounds(Activity activity) throws Exception {
        return shadowOf((SoundPool) field(field(activity, "soundHelper"), "soundPool"));
    }
}
