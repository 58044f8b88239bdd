/*
 * Passes every touch event to a GestureDetector and reports a fling as a swipe. The fling must be
 * more horizontal than vertical and must pass both thresholds. Its sign then picks onSwipeRight or
 * onSwipeLeft, empty hooks that subclasses override.
 */
package com.aldetec.coloringgametemplate.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a horizontal fling apart and calls onSwipeLeft or onSwipeRight, which subclasses override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener
{
    /**
     * Distance is in pixels and velocity in pixels per second. Both are compared as absolute
     * values, so either direction counts.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context)
    {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                // Claiming ACTION_DOWN makes onTouchEvent return true, so the view keeps sending
                // the rest of the gesture; without it onFling would never fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                float distanceX = e2.getX() - e1.getX();
                // For example, a fling from x 100 to x 600 with a y change of 10 has distanceX
                // 500, which beats both 10 and 100. Given enough velocity it calls onSwipeRight.
                if (Math.abs(distanceX) > Math.abs(e2.getY() - e1.getY())
                        && Math.abs(distanceX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY)
                {
                    if (distanceX > 0)
                    {
                        onSwipeRight();
                    }
                    else
                    {
                        onSwipeLeft();
                    }
                    return true;
                }
                // Flings that fail any test are left unconsumed.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Both hooks do nothing unless overridden.
     */
    public void onSwipeLeft()
    {
    }

    public void onSwipeRight()
    {
    }
}
