/*
 * A touch dial keeps two linked pieces of state: degree, the turned angle, and value, the integer
 * it maps to in the range read from the layout attributes. setValue derives degree from a value,
 * and a drag derives value from degree. A drag goes in order: ACTION_DOWN records the finger's
 * angle, each ACTION_MOVE adds the change in angle to degree within the sweep and notifies the
 * listener, and ACTION_UP snaps degree back to the rounded value and reports it as set.
 * onSizeChanged fixes the stroke, the ring's bounds and the text size that onDraw uses for the
 * track, the filled arc, the pointer dot and the number.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yc.ihot_mobile.R;

/**
 * A dial for a value between minValue and maxValue (layout attributes). The range is spread over
 * a 270 degree sweep; dragging a finger around the centre turns it and reports to the
 * RangeListener, and the current value is drawn in the middle.
 */
public class IHotRotateView extends View
{
    // Canvas angles: 0 is three o'clock and they grow clockwise, so the gap is at the bottom.
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int minValue;
    private int maxValue;
    private int value;
    // Degrees turned from the start of the sweep, 0 to SWEEP_ANGLE.
    private float degree;
    // Angle of the finger at the last touch event.
    private float lastTouchAngle;
    private RangeListener listener;

    public IHotRotateView(Context context)
    {
        this(context, null);
    }

    public IHotRotateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IHotRotateView);
        minValue = a.getInt(R.styleable.IHotRotateView_minValue, 0);
        // maxValue is never below minValue, so the range is zero or positive; a zero range is
        // handled in setValue.
        maxValue = Math.max(minValue, a.getInt(R.styleable.IHotRotateView_maxValue, 100));
        a.recycle();
        // Starting at minValue matches degree's initial 0, so the first draw shows an empty arc.
        value = minValue;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.DKGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        valuePaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Turns the dial to value, clamped to the range, without calling the listener.
     */
    public void setValue(int value)
    {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        // With a range of 0 to 100, value 50 gives 50 * 270 / 100 = 135 degrees; an empty range
        // maps to 0 instead of dividing by zero.
        this.degree = maxValue == minValue ? 0 : (this.value - minValue) * SWEEP_ANGLE / (maxValue - minValue);
        invalidate();
    }

    public void setOnRotateValueChangeListener(RangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 96dp when the layout leaves the size open.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 96dp when it fits an AT_MOST limit, shrinks to that limit when it
        // doesn't, and gives way to an EXACTLY size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // A full stroke, not half of one, comes off the radius: the pointer dot has the stroke
        // width as its radius and the caps are round, so either reaches one stroke beyond the ring
        // line and still fits inside the padding.
        float stroke = Math.min(w, h) / 12f;
        float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f - stroke;
        float cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setStrokeWidth(stroke);
        valuePaint.setStrokeWidth(stroke);
        textPaint.setTextSize(radius * 0.6f);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, ringPaint);
        canvas.drawArc(oval, START_ANGLE, degree, false, valuePaint);

        // The pointer: a dot on the ring at the value's angle.
        double rad = Math.toRadians(START_ANGLE + degree);
        // Half the oval's width is the distance from the centre to the stroke's middle, so the dot
        // sits on the ring; with canvas y growing downward, cos and sin follow the same clockwise
        // angles that drawArc uses.
        float radius = oval.width() / 2;
        canvas.drawCircle(oval.centerX() + (float) (radius * Math.cos(rad)),
                oval.centerY() + (float) (radius * Math.sin(rad)), valuePaint.getStrokeWidth(), textPaint);

        float baseline = oval.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(String.valueOf(value), oval.centerX(), baseline, textPaint);
    }

    private float touchAngle(MotionEvent event)
    {
        // atan2 takes y first and gives -180 to 180 degrees; because screen y grows downward, the
        // angle grows clockwise, as the canvas angles do.
        return (float) Math.toDegrees(Math.atan2(event.getY() - oval.centerY(), event.getX() - oval.centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled dial takes no touch, so the event can go to other views.
        if (!isEnabled()) return false;

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Keeps a drawer or list from taking the drag away.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true from the down event is what makes the view receive the moves that
                // follow.
                lastTouchAngle = touchAngle(event);
                return true;

            case MotionEvent.ACTION_MOVE:
                float angle = touchAngle(event);
                // From 170 to -170 the raw change is -340, which the wrap below turns into the
                // real 20 degree clockwise turn.
                float delta = angle - lastTouchAngle;
                // Crossing the -180/180 line must not count as a whole turn.
                if (delta > 180) delta -= 360;
                else if (delta < -180) delta += 360;
                lastTouchAngle = angle;

                // Turning past either end stops at it, and turned keeps only the part actually
                // applied: at degree 260, a delta of 30 gives 270 and reports 10, and further
                // turning past the end reports nothing.
                float newDegree = Math.max(0, Math.min(SWEEP_ANGLE, degree + delta));
                float turned = newDegree - degree;
                degree = newDegree;
                if (turned != 0 && listener != null) listener.onRangeScroll(this, turned);

                // With range 0 to 100, degree 135 gives 50 and degree 1 rounds to 0, so
                // onRangeChanged fires only when the rounded value steps, not on every move.
                int newValue = minValue + Math.round(degree / SWEEP_ANGLE * (maxValue - minValue));
                if (newValue != value)
                {
                    value = newValue;
                    if (listener != null) listener.onRangeChanged(value);
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                // setValue recomputes degree from the rounded value, so the pointer snaps onto the
                // value's exact position without calling the listener, and onRangeSet then reports
                // the final value.
                setValue(value);
                if (listener != null) listener.onRangeSet(this, value);
                return true;

            case MotionEvent.ACTION_CANCEL:
                // Snaps the pointer back onto the value's position.
                setValue(value);
                return true;
        }
        // Other actions, such as a second pointer, go to the default View handling.
        return super.onTouchEvent(event);
    }

    /**
     * Called during a drag: onRangeChanged with each new integer value, onRangeScroll with the
     * degrees turned in one move (positive is clockwise), and onRangeSet once when the finger
     * lifts.
     */
    public interface RangeListener
    {
        void onRangeChanged(int value);

        void onRangeScroll(View view, float offsetInDegree);

        void onRangeSet(View view, int value);
    }
}
