/*
 * Draws a dark grey full ring, an orange arc over it that starts at twelve o'clock and sweeps
 * clockwise in proportion to the percent, and the value as centred text. setProgress stores the
 * clamped percent and the value, then asks for a redraw. onSizeChanged works out the stroke width,
 * the ring's bounds and the text size from the view size and padding. onDraw only reads that
 * state, so the ring draws in its real geometry only after the view has been given a size.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to a percentage, with a value drawn in its middle.
 */
public class IHotCircleProgressBar extends View
{
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set in onSizeChanged and reused by every onDraw, so no rectangle is allocated while drawing.
     */
    private final RectF oval = new RectF();

    private float percent;
    private int value;

    public IHotCircleProgressBar(Context context)
    {
        this(context, null);
    }

    public IHotCircleProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.DKGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * percent runs from 0 to 100 (clamped); value is the number shown in the middle.
     */
    public void setProgress(float percent, int value)
    {
        // Clamping keeps the arc between nothing and one full turn: 150 becomes 100 and -5 becomes
        // 0.
        this.percent = Math.max(0, Math.min(100, percent));
        this.value = value;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is a tenth of the smaller side, and half of it comes off the radius because a
        // stroke is centred on the oval's edge; with 200 by 200 and no padding, stroke 20 and
        // radius 90 give an oval from 10 to 190 whose stroke just reaches 0 and 200.
        float stroke = Math.min(w, h) / 10f;
        float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f - stroke / 2;
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(radius * 0.7f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // In canvas angles -90 is twelve o'clock; 25 percent gives a 90 degree sweep that ends at
        // three o'clock.
        canvas.drawArc(oval, -90, 360 * percent / 100, false, progressPaint);
        // Ascent is negative and descent positive, so subtracting their average centres the glyphs
        // on the ring's centre rather than sitting them on it.
        float baseline = oval.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(String.valueOf(value), oval.centerX(), baseline, textPaint);
    }
}
