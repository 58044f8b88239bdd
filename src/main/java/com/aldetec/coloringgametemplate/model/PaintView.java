/*
 * Draws finger strokes into an offscreen bitmap, and onDraw only copies that bitmap to the screen.
 * init must run before any touch, clear, setCursorView or draw, because it creates the bitmap and
 * canvas and stores the cursor view. Colour, stroke width and cursor image are changed from
 * outside. Each stroke uses whatever the single Paint holds at the time it is drawn, so earlier
 * strokes keep their colour.
 */
package com.aldetec.coloringgametemplate.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colouring canvas: finger strokes are drawn onto a white bitmap of the screen's size, and a
 * cursor view follows the finger.
 */
public class PaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Canvas canvas;
    private View cursorView;
    /**
     * The previous touch point, so that each MOVE draws a segment from it to the new point.
     */
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The first size that the brushSize view shows.
        paint.setStrokeWidth(30);
    }

    public void init(DisplayMetrics metrics, View cursorView) {
        // The bitmap takes the display's size rather than the view's own size and is drawn at 0,
        // 0.
        bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        this.cursorView = cursorView;
        // Without this fill the new bitmap would be transparent rather than white.
        clear();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setBrushSize(int size) {
        paint.setStrokeWidth(size);
    }

    public void setCursorView(Drawable drawable) {
        cursorView.setBackground(drawable);
    }

    public void clear() {
        canvas.drawColor(Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A tap alone leaves a round dot the width of the stroke, because of the round
                // cap.
                canvas.drawPoint(x, y, paint);
                cursorView.setVisibility(VISIBLE);
                break;
            case MotionEvent.ACTION_MOVE:
                canvas.drawLine(lastX, lastY, x, y, paint);
                break;
            // UP, CANCEL and any other action only hide the cursor; they draw nothing.
            default:
                cursorView.setVisibility(INVISIBLE);
                break;
        }
        // Saved after every action, so the next DOWN starts fresh and each MOVE joins the one
        // before.
        lastX = x;
        lastY = y;
        // The cursor's tip sits at the finger.
        cursorView.setX(getX() + x);
        // Adding this view's own position turns the touch point, which is local to this view, into
        // the cursor's coordinates. Subtracting the cursor's height puts its bottom edge at the
        // finger.
        cursorView.setY(getY() + y - cursorView.getHeight());
        invalidate();
        // Returning true keeps the MOVE and UP events coming after a DOWN.
        return true;
    }
}
