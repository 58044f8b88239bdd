package com.aldetec.coloringgametemplate.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * The looping background music of a screen and its short sound effects.
 */
public class SoundHelper
{
    // The effects of res/raw that playSound is called with, loaded up front so they are ready.
    private static final String[] SOUND_NAMES = {"click", "screenshot_sound_effect"};

    private final MediaPlayer musicPlayer;
    private final SoundPool soundPool;
    private final HashMap<String, Integer> soundIds = new HashMap<>();

    public SoundHelper(Context context, int musicResId)
    {
        musicPlayer = MediaPlayer.create(context, musicResId);
        musicPlayer.setLooping(true);

        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        for (String name : SOUND_NAMES)
        {
            int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            soundIds.put(name, soundPool.load(context, resId, 1));
        }
    }

    /**
     * Plays the effect of res/raw with this name, only while sound is on.
     */
    public void playSound(String name)
    {
        if (SharedPreferencesHelper.getBoolSharedPreferences("sound"))
        {
            soundPool.play(soundIds.get(name), 1, 1, 1, 0, 1);
        }
    }

    /**
     * Plays the music, only while music is on.
     */
    public void resumePlayer()
    {
        if (SharedPreferencesHelper.getBoolSharedPreferences("music"))
        {
            musicPlayer.start();
        }
    }

    public void pausePlayer()
    {
        if (musicPlayer.isPlaying())
        {
            musicPlayer.pause();
        }
    }

    /**
     * Lowers the music to silence over one second, then stops and releases the players.
     */
    public void startFadeOut()
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            private float volume = 1;

            @Override
            public void run()
            {
                volume -= 0.1f;
                if (volume > 0)
                {
                    musicPlayer.setVolume(volume, volume);
                    handler.postDelayed(this, 100);
                }
                else
                {
                    musicPlayer.stop();
                    musicPlayer.release();
                    soundPool.release();
                }
            }
        });
    }
}
