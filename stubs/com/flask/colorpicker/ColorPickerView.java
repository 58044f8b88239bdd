// Stand-in for the colour wheel library, which no registry here serves: a small working wheel
// written from the calls that the app makes.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel of density rings of cells around a white centre: hue by angle, strength by ring.
 * A tap selects the cell under the finger.
 */
public class ColorPickerView extends View
{
    /**
     * The library's enum also offers FLOWER, but this stub has only CIRCLE.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener onColorSelectedListener;

    public ColorPickerView(Context context)
    {
        super(context);
        paint.setStrokeWidth(4);
    }

    public void setDensity(int density)
    {
        this.density = density;
    }

    public void setSelectedColor(int selectedColor)
    {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public int getSelectedColor()
    {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener)
    {
        onColorSelectedListener = listener;
    }

    // Ring 0 is the one centre cell; ring r holds 6 * r cells.
    private static int cellCount(int ring)
    {
        return Math.max(1, 6 * ring);
    }

    private int cellColor(int ring, int cell)
    {
        return Color.HSVToColor(new float[]{360f * cell / cellCount(ring), (float) ring / density, 1});
    }

    private float ringSpacing()
    {
        return Math.min(getWidth(), getHeight()) / 2f / (density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float spacing = ringSpacing();
        for (int ring = 0; ring <= density; ring++)
        {
            for (int cell = 0; cell < cellCount(ring); cell++)
            {
                double angle = 2 * Math.PI * cell / cellCount(ring);
                float x = getWidth() / 2f + (float) (ring * spacing * Math.cos(angle));
                float y = getHeight() / 2f + (float) (ring * spacing * Math.sin(angle));
                int color = cellColor(ring, cell);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawCircle(x, y, spacing * 0.45f, paint);
                if (color == selectedColor)
                {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(x, y, spacing * 0.45f, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            float dx = event.getX() - getWidth() / 2f;
            float dy = event.getY() - getHeight() / 2f;
            int ring = Math.min(density, Math.round((float) Math.hypot(dx, dy) / ringSpacing()));
            int cells = cellCount(ring);
            int cell = (int) Math.round(Math.atan2(dy, dx) / (2 * Math.PI) * cells);
            setSelectedColor(cellColor(ring, (cell % cells + cells) % cells));
            onColorSelectedListener.onColorSelected(selectedColor);
        }
        return true;
    }
}
