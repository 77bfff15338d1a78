/*
 * Draws text with a dark outline by stacking two views: a second TextView built from the same
 * attributes is drawn first as a black stroke, then this view paints its normal glyphs on top.
 * Before each measure the current text is copied into that second view, and layout and layout
 * params are mirrored onto it so both share one box.
 */
package com.sz.yc.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class InfoTextView extends TextView
{

    private TextView shadowView = null;

    public InfoTextView(Context context)
    {
        this(context, null);
    }

    public InfoTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InfoTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        shadowView = new TextView(context, attrs, defStyleAttr);
        TextPaint paint = shadowView.getPaint();
        // Stroke width is a tenth of the text size at construction, e.g. 40px text gives a 4px
        // outline.
        paint.setStrokeWidth(getTextSize() / 10F);
        paint.setStyle(Paint.Style.STROKE);
        shadowView.setTextColor(0xff000000);
        shadowView.setGravity(getGravity());
    }

    protected void onDraw(Canvas canvas)
    {
        shadowView.draw(canvas);
        super.onDraw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        shadowView.layout(left, top, right, bottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        CharSequence shadowText = shadowView.getText();
        // Copying only when the texts differ keeps measure from invalidating on every pass.
        if(shadowText == null || !shadowText.equals(getText()))
        {
            shadowView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        shadowView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        shadowView.setLayoutParams(params);
    }
}
