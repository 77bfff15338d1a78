/*
 * Paints one lyric line onto a LyricView's canvas for a given playback time. drawLine picks
 * colours from the view's settings, places the line in its lane, adds an optional singer icon and
 * countdown, then draws by the line's state, with entry and exit animations chosen by the view.
 * Each draw clips the canvas to a band of columns, so sung and unsung parts of one string can take
 * different colours.
 */
package com.sz.yc.lyric;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class LyricLineRenderer
{

    private static final String TAG = "LyricLineRenderer";
    private Paint basePaint;
    private Paint outlinePaint;
    private float outlineWidth;
    private Paint highlightPaint;
    private float highlightWidth;
    private LyricLine sentence;
    /**
     * Animation travel in pixels, carried from one frame to the next; Idle and Render set it back
     * to 0.
     */
    private int scrollOffset;
    /**
     * textX and textY are the resting left edge and baseline for the lane; fillX and fillY are the
     * moving position the animations use.
     */
    private int textX;
    private int textY;
    private int fillX;
    private int fillY;
    private LyricView view;

    LyricLineRenderer(LyricLine lyricLine, LyricView lyricView)
    {
        sentence = lyricLine;
        view = lyricView;
        // The view's own paint object, so size and typeface changes made on the view reach this
        // paint.
        basePaint = view.getPaint();
        outlinePaint = new Paint(basePaint);
        outlinePaint.setStyle(Paint.Style.STROKE);
        // Outline is a fifth of the text size and highlight a tenth, e.g. 80px text gives 16px and
        // 8px; both widths are set once here.
        outlineWidth = basePaint.getTextSize() / 5F;
        outlinePaint.setStrokeWidth(outlineWidth);
        highlightPaint = new Paint(basePaint);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightWidth = basePaint.getTextSize() / 10F;
        highlightPaint.setStrokeWidth(highlightWidth);
    }

    /**
     * Clipped to the columns left to right over the view's full height, drawn at the animated
     * position fillX, fillY.
     */
    private void drawAtFillPosition(String s, Canvas canvas, Paint paint, int color, int left, int right)
    {
        paint.setColor(color);
        // Saves only the clip, so restore() undoes the clipRect below.
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(left, 0, right, view.getMeasuredHeight());
        canvas.drawText(s, fillX, fillY, paint);
        canvas.restore();
    }

    private void drawClippedText(String s, Canvas canvas, Paint paint, int color, int left, int right)
    {
        paint.setColor(color);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(left, 0, right, view.getMeasuredHeight());
        canvas.drawText(s, textX, textY, paint);
        canvas.restore();
    }

    /**
     * Clips from the view's left edge to right and draws at textX on the given baseline y.
     */
    private void drawFromLeft(String s, Canvas canvas, Paint paint, int color, int right, int y)
    {
        paint.setColor(color);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(0, 0, right, view.getMeasuredHeight());
        canvas.drawText(s, textX, y, paint);
        canvas.restore();
    }

    /**
     * The clip reaches one stroke width past right so the stroke beyond the last glyph is kept.
     */
    private void drawHighlightText(String s, Canvas canvas, Paint paint, int color, int left, int right)
    {
        paint.setColor(color);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(left, 0.0F, (float)right + highlightWidth, view.getMeasuredHeight());
        canvas.drawText(s, textX, textY, paint);
        canvas.restore();
    }

    private void drawOutlineText(String s, Canvas canvas, Paint paint, int color, int left, int right)
    {
        paint.setColor(color);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(left, 0.0F, (float)right + outlineWidth, view.getMeasuredHeight());
        canvas.drawText(s, textX, textY, paint);
        canvas.restore();
    }

    void drawLine(Context context, Canvas canvas, int time)
    {
        if(sentence == null)
            return;
        // The stroke paints copied the typeface when built; a later change on the view is copied
        // here so outlines match the glyphs.
        if(!outlinePaint.getTypeface().equals(basePaint.getTypeface()))
        {
            outlinePaint.setTypeface(basePaint.getTypeface());
            highlightPaint.setTypeface(basePaint.getTypeface());
        }
        Paint paint = basePaint;
        String text = sentence.text;
        // A custom colour equal to Integer.MIN_VALUE, which is the view's initial 0x80000000,
        // counts as unset, so the line's own colour is used.
        int textColor;
        // Reversal swaps which of white and the line colour marks the sung text.
        if(view.isReversalColor())
            textColor = Color.WHITE;
        else
            textColor = view.getCustomColor() == Integer.MIN_VALUE ? sentence.color : view.getCustomColor();
        int sungColor;
        if(view.isReversalColor())
            sungColor = view.getCustomColor() == Integer.MIN_VALUE ? sentence.color : view.getCustomColor();
        else
            sungColor = Color.WHITE;
        // Strokes flip with reversal too: unsung text takes one of black and light grey, sung text
        // the other.
        int strokeColor = view.isReversalColor() ? Color.BLACK : Color.LTGRAY;
        int sungStrokeColor = view.isReversalColor() ? Color.LTGRAY : Color.BLACK;
        float textWidth = sentence.measureWidth(paint);
        // lane 0 is the upper line, lane 1 the lower one
        switch(sentence.lane)
        {
        case 0:
            // Side layout puts lane 0 50px from the left and lane 1 50px from the right; a 1000px
            // view and 400px text gives x 50 or 550, or 300 for both when centred.
            textX = view.isCenter() ? (int)(view.getMeasuredWidth() / 2 - textWidth / 2.0F) : 50;
            textY = (int)(paint.getTextSize() * 1.5F);
            fillY = textY;
            break;

        case 1:
            textX = view.isCenter() ? (int)(view.getMeasuredWidth() / 2 - textWidth / 2.0F) : view.getMeasuredWidth() - 50 - (int)textWidth;
            // With 80px text the baselines are 120 and 220, inside the 270px height
            // LyricView.onMeasure sets for that size.
            textY = (int)(paint.getTextSize() * 2.5 + 20.0);
            fillY = textY;
            break;

        default:
            break;
        }
        if(sentence.singerChanged)
        {
            // The icon stands on the baseline and textX moves right by its width, so all later
            // drawing starts after it.
            Bitmap bitmap = view.getGenderBitmap(sentence.singer);
            canvas.drawBitmap(bitmap, textX, textY - bitmap.getHeight(), paint);
            textX = textX + bitmap.getWidth();
        }
        // countdown shown during the five seconds before the line starts
        if(sentence.gapBefore && time >= sentence.startTime - 5000 && time < sentence.startTime)
        {
            // Seconds round down and decide how many of the three bitmaps show: 4.2s before the
            // start gives 4 and all three, 1.5s gives two, under 1s one.
            int seconds = (sentence.startTime - time) / 1000;
            float top = textY - paint.getTextSize() - 10.0F;
            if(seconds >= 0)
            {
                Bitmap bitmap = view.getSecBitmap(0);
                canvas.drawBitmap(bitmap, textX, top - bitmap.getHeight() / 2, paint);
            }
            if(seconds >= 1)
            {
                Bitmap bitmap = view.getSecBitmap(1);
                canvas.drawBitmap(bitmap, (int)(textX + bitmap.getWidth() * 1.5), top - bitmap.getHeight() / 2, paint);
            }
            if(seconds >= 2)
            {
                Bitmap bitmap = view.getSecBitmap(2);
                canvas.drawBitmap(bitmap, textX + bitmap.getWidth() * 3, top - bitmap.getHeight() / 2, paint);
            }
        }
        int width = (int)textWidth;
        float progress;
        switch(sentence.getState(time))
        {
        case Idle:
            scrollOffset = 0;
            return;

        case Dismiss:
            // Animation 0 hides a dismissed line at once; 1 and 2 move it out of the view frame by
            // frame.
            switch(view.getLyricAnimation())
            {
            case 0:
                return;

            case 1:
                switch(sentence.lane)
                {
                case 0:
                    // Each frame lane 0 moves right and lane 1 left by a twentieth of the view
                    // width, e.g. 50px in a 1000px view, until the text passes the edge.
                    fillX = textX + scrollOffset;
                    if(fillX > view.getMeasuredWidth())
                        return;
                    break;

                case 1:
                    fillX = textX - scrollOffset;
                    if(fillX < 0)
                        return;
                    break;

                default:
                    break;
                }
                drawOutlineText(text, canvas, outlinePaint, strokeColor, fillX, fillX + width);
                drawHighlightText(text, canvas, highlightPaint, strokeColor, fillX, fillX + width);
                drawAtFillPosition(text, canvas, paint, sungColor, fillX, fillX + width);
                scrollOffset = scrollOffset + view.getMeasuredWidth() / 20;
                return;

            case 2:
                fillX = textX;
                switch(sentence.lane)
                {
                case 0:
                    // Lane 0 rises and lane 1 sinks 10px per frame until the baseline leaves the
                    // top or sits a text height below the bottom.
                    fillY = textY - scrollOffset;
                    if(fillY <= 0)
                        return;
                    break;

                case 1:
                    fillY = textY + scrollOffset;
                    if(fillY >= view.getMeasuredHeight() + paint.getTextSize())
                        return;
                    break;

                default:
                    break;
                }
                drawHighlightText(text, canvas, highlightPaint, sungStrokeColor, textX + width, fillY);
                drawFromLeft(text, canvas, paint, sungColor, textX + width, fillY);
                scrollOffset = scrollOffset + 10;
                return;

            default:
                break;
            }
            // other animations are drawn like a showing line

        case Show:
            switch(view.getLyricAnimation())
            {
            case 0:
                drawHighlightText(text, canvas, highlightPaint, strokeColor, textX, textX + width);
                drawClippedText(text, canvas, paint, textColor, textX, textX + width);
                return;

            case 1:
                switch(sentence.lane)
                {
                case 0:
                    // The line starts one text width to the left for lane 0, or to the right for
                    // lane 1, and closes in by a twentieth of that width per frame, clamped at
                    // textX, so it rests after about 20 frames.
                    fillX = textX - (int)textWidth + scrollOffset;
                    if(fillX > textX)
                        fillX = textX;
                    break;

                case 1:
                    fillX = textX + (int)textWidth - scrollOffset;
                    if(fillX < textX)
                        fillX = textX;
                    break;

                default:
                    break;
                }
                drawHighlightText(text, canvas, highlightPaint, strokeColor, fillX, fillX + width);
                drawAtFillPosition(text, canvas, paint, textColor, fillX, fillX + width);
                scrollOffset = (int)(scrollOffset + textWidth / 20.0F);
                return;

            case 2:
                fillX = textX;
                switch(sentence.lane)
                {
                case 0:
                    // Lane 0 enters from one text height above the top and lane 1 from one text
                    // height below the bottom, 10px per frame, clamped at the resting baseline.
                    fillY = scrollOffset - (int)paint.getTextSize();
                    if(fillY >= textY)
                        fillY = textY;
                    break;

                case 1:
                    fillY = view.getMeasuredHeight() + (int)paint.getTextSize() - scrollOffset;
                    if(fillY <= textY)
                        fillY = textY;
                    break;

                default:
                    break;
                }
                drawHighlightText(text, canvas, highlightPaint, strokeColor, textX + width, fillY);
                drawFromLeft(text, canvas, paint, textColor, textX + width, fillY);
                scrollOffset = scrollOffset + 10;
                return;

            default:
                break;
            }
            // other animations are drawn like a rendering line

        case Render:
            // Zeroed so a following Dismiss animation starts from the resting position.
            scrollOffset = 0;
            progress = sentence.getProgress(paint, time);
            break;

        case End:
            progress = 1.0F;
            break;

        default:
            progress = 0.0F;
            break;
        }
        int left;
        int right;
        // Progress 0 draws the whole line unsung and 1 the whole line sung; between them the line
        // is split at the sung width.
        if(progress == 0.0F)
        {
            drawHighlightText(text, canvas, highlightPaint, strokeColor, textX, textX + width);
            left = textX;
            right = textX + width;
        } else if(progress == 1.0F)
        {
            drawHighlightText(text, canvas, highlightPaint, sungStrokeColor, textX, textX + width);
            left = textX;
            right = textX + width;
            textColor = sungColor;
        } else
        {
            // One space's width is added to the sung fraction, e.g. a 400px line at progress 0.5
            // with a 20px space gives 220px sung.
            float sungWidth = paint.measureText(" ") + paint.measureText(text) * progress;
            int sung = (int)sungWidth;
            drawHighlightText(text, canvas, highlightPaint, sungStrokeColor, textX, textX + sung);
            drawClippedText(text, canvas, paint, sungColor, textX, textX + sung);
            drawHighlightText(text, canvas, highlightPaint, strokeColor, textX + sung, textX + width);
            left = textX + sung;
            right = textX + width;
        }
        // Paints the rest: the whole line at 0 or 1, or the unsung tail from the split point.
        drawClippedText(text, canvas, paint, textColor, left, right);
    }

    /**
     * A line is drawn from its showStart through its dismissTime inclusive; LyricView skips it
     * otherwise.
     */
    boolean isActive(int time)
    {
        return time >= sentence.showStart && time <= sentence.dismissTime;
    }
}
