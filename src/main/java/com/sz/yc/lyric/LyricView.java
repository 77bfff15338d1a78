/*
 * Shows up to two karaoke lyric lines. setLyric fits the text size to the widest line, wraps each
 * line in a LyricLineRenderer and makes the view visible; setCurrentTime then stores the playback
 * time and invalidates, and onDraw clears the canvas and asks each renderer that is active to
 * paint itself. Renderers read the shared paint, colours, alignment, animation mode and bitmaps
 * back from this view, so changes to those show on the next frame. Singer and countdown bitmaps
 * are decoded at construction, recycled on detach and decoded again on attach.
 */
package com.sz.yc.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LyricView extends View
{

    /**
     * Starting size in pixels, 80sp unless the text_size attribute replaces it; fitTextSize only
     * shrinks the paint from here, and onMeasure derives the height from it.
     */
    private int textSize;
    private String textAlign;
    /**
     * 0 keeps lines still, 1 slides them sideways and 2 moves them up or down; other values draw
     * showing and dismissed lines by sung progress.
     */
    private int lyricAnimation = 0;
    /**
     * Integer.MIN_VALUE means no custom colour; the constructors' 0x80000000 is that value, so
     * lines use their own colours until setCustomColor.
     */
    private int customColor;
    private LyricInfo lyricInfo;
    /**
     * Holds one LyricLineRenderer per line of the current lyric; created on the first setLyric.
     */
    private List lines;
    private int maleColor;
    private int femaleColor;
    private int comboColor;
    /**
     * getGenderBitmap indexes this by SingerType ordinal, and entries are decoded in the order
     * male, female, combo; genderBitmapIds keeps their resource ids for decoding again after
     * detach.
     */
    private Bitmap genderBitmaps[];
    private int genderBitmapIds[];
    private Bitmap secBitmaps[];
    private int currentTime;
    private Paint textPaint;
    /**
     * Width inside the padding from the last onMeasure, 0 before the first one.
     */
    private int viewWidth;
    private boolean center;
    private boolean reversalColor;

    public LyricView(Context context)
    {
        super(context);
        textSize = spToPx(80F);
        textAlign = "side";
        customColor = 0x80000000;
        center = false;
        reversalColor = true;
        initAttributes(context, null);
    }

    public LyricView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        textSize = spToPx(80F);
        textAlign = "side";
        customColor = 0x80000000;
        center = false;
        reversalColor = true;
        initAttributes(context, attrs);
    }

    public LyricView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        textSize = spToPx(80F);
        textAlign = "side";
        customColor = 0x80000000;
        center = false;
        reversalColor = true;
        initAttributes(context, attrs);
    }

    private int spToPx(float value)
    {
        // Sizes follow the user's font scale as well as screen density.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        String fontName = null;
        maleColor = Color.parseColor("#FF2A2AF7");
        femaleColor = 0xffff00ff;
        comboColor = Color.parseColor("#FF33AA00");
        int maleBitmapId = R.drawable.male;
        int femaleBitmapId = R.drawable.female;
        int comboBitmapId = R.drawable.couple;
        if(attrs != null)
        {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.Lyric);
            textSize = styledAttributes.getDimensionPixelSize(R.styleable.Lyric_text_size, textSize);
            // When text_align is absent getString returns null, which leads to the side layout.
            textAlign = styledAttributes.getString(R.styleable.Lyric_text_align);
            maleColor = styledAttributes.getColor(R.styleable.Lyric_male_color, Color.parseColor("#FF2A2AF7"));
            femaleColor = styledAttributes.getColor(R.styleable.Lyric_female_color, 0xffff00ff);
            comboColor = styledAttributes.getColor(R.styleable.Lyric_combo_color, Color.parseColor("#FF33AA00"));
            maleBitmapId = styledAttributes.getResourceId(R.styleable.Lyric_male_bitmap, R.drawable.male);
            femaleBitmapId = styledAttributes.getResourceId(R.styleable.Lyric_female_bitmap, R.drawable.female);
            comboBitmapId = styledAttributes.getResourceId(R.styleable.Lyric_combo_bitmap, R.drawable.couple);
            fontName = styledAttributes.getString(R.styleable.Lyric_text_font);
            setReversalColor(styledAttributes.getBoolean(R.styleable.Lyric_reversal, true));
            styledAttributes.recycle();
        }
        genderBitmapIds = (new int[] {
            maleBitmapId, femaleBitmapId, comboBitmapId
        });
        genderBitmaps = (new Bitmap[] {
            BitmapFactory.decodeResource(context.getResources(), maleBitmapId), BitmapFactory.decodeResource(context.getResources(), femaleBitmapId), BitmapFactory.decodeResource(context.getResources(), comboBitmapId)
        });
        secBitmaps = (new Bitmap[] {
            BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_lyric_sec_1), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_lyric_sec_2), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_lyric_sec_3)
        });
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
        boolean centered;
        // Only the exact value center centres both lanes; anything else keeps them at the sides.
        if("center".equals(textAlign))
            centered = true;
        else
            centered = false;
        setCenter(centered);
        // A non-empty text_font names a file under the assets fonts folder and replaces the bold
        // serif default.
        if(fontName != null && !fontName.isEmpty())
            textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), (new StringBuilder()).append("fonts/").append(fontName).toString()));
    }

    /**
     * CLEAR sets every pixel in the clip to transparent, so no trace of the previous frame's lines
     * remains.
     */
    private void clearCanvas(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    // Shrinks the text size until the widest line fits next to the singer bitmap.
    private void fitTextSize(LyricInfo info, float startSize)
    {
        textPaint.setTextSize(startSize);
        // Expects at least one line: getLine(0) throws on an empty list.
        LyricLine longest = info.getLine(0);
        for(int i = 0; i < info.getLines().size(); i++)
        {
            LyricLine line = info.getLine(i);
            if(line.measureWidth(textPaint) > longest.measureWidth(textPaint))
                longest = line;
        }

        // Steps down 5px at a time against viewWidth from the last measure, e.g. if 80px is too
        // wide and 70px fits, 80, 75 and 70 are tried; it stops at 5px when nothing fits, as
        // before the view is measured.
        float size = startSize;
        for(; size > 5F && longest.measureWidth(textPaint) > viewWidth - getGenderBitmap(com.sz.yc.lyric.LyricLine.SingerType.Male).getWidth(); textPaint.setTextSize(size))
            size -= 5F;

    }

    /**
     * Any type not listed gets the male colour; a null singer throws at the switch.
     */
    public int colorOf(com.sz.yc.lyric.LyricLine.SingerType singer)
    {
        switch(singer)
        {
        case Male:
            return maleColor;

        case Combo:
            return comboColor;

        case Female:
            return femaleColor;
        }
        return maleColor;
    }

    public void clearLyric()
    {
        // setCurrentTime ignores updates until setLyric makes the view visible again.
        setVisibility(INVISIBLE);
        if(lines != null)
            lines.clear();
        // With the lyric dropped, getGender reports 1 again.
        lyricInfo = null;
        currentTime = 0;
    }

    public int getCustomColor()
    {
        return customColor;
    }

    Bitmap getGenderBitmap(com.sz.yc.lyric.LyricLine.SingerType singer)
    {
        return genderBitmaps[singer.ordinal()];
    }

    /**
     * Returns 1 when no lyric is loaded.
     */
    public int getGender()
    {
        if(lyricInfo != null)
            return lyricInfo.getGender();
        else
            return 1;
    }

    public int getLyricAnimation()
    {
        return lyricAnimation;
    }

    public Paint getPaint()
    {
        return textPaint;
    }

    Bitmap getSecBitmap(int i)
    {
        return secBitmaps[i];
    }

    public boolean isCenter()
    {
        return center;
    }

    public boolean isReversalColor()
    {
        return reversalColor;
    }

    public void setCenter(boolean center)
    {
        this.center = center;
    }

    public void setCurrentTime(int time)
    {
        // Only INVISIBLE blocks updates; the time is dropped and no redraw is requested.
        if(getVisibility() == INVISIBLE)
        {
            return;
        } else
        {
            currentTime = time;
            invalidate();
            return;
        }
    }

    public void setCustomColor(int color)
    {
        customColor = color;
    }

    /**
     * Changes the paint without refitting; renderers keep the stroke widths computed when they
     * were built.
     */
    public void setFontSize(int size)
    {
        textPaint.setTextSize(size);
    }

    /**
     * Renderers are appended to the held list; only clearLyric empties it, so lines of an earlier
     * lyric keep drawing until that runs.
     */
    public void setLyric(LyricInfo info)
    {
        // Fitted before the renderers are built because each reads the paint's text size once for
        // its stroke widths.
        fitTextSize(info, textSize);
        currentTime = 0;
        if(lines == null)
            lines = new ArrayList();
        if(info.getLines() != null && !info.getLines().isEmpty())
        {
            for(int i = 0; i < info.getLines().size(); i++)
                lines.add(new LyricLineRenderer(info.getLine(i), this));

        }
        lyricInfo = info;
        invalidate();
        // Becoming visible lets setCurrentTime updates through again.
        setVisibility(VISIBLE);
    }

    public void setLyricAnimation(int animation)
    {
        lyricAnimation = animation;
    }

    public void setLyricCenter(boolean center)
    {
        this.center = center;
    }

    public void setLyricTypeface(Typeface typeface)
    {
        textPaint.setTypeface(typeface);
    }

    public void setReversalColor(boolean reversalColor)
    {
        this.reversalColor = reversalColor;
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Bitmaps recycled at an earlier detach are decoded again.
        int secBitmapIds[] = {
            R.drawable.ic_lyric_sec_1, R.drawable.ic_lyric_sec_2, R.drawable.ic_lyric_sec_3
        };
        for(int i = 0; i < secBitmaps.length; i++)
            if(secBitmaps[i].isRecycled())
                secBitmaps[i] = BitmapFactory.decodeResource(getResources(), secBitmapIds[i]);

        for(int k = 0; k < genderBitmaps.length; k++)
            if(genderBitmaps[k].isRecycled())
                genderBitmaps[k] = BitmapFactory.decodeResource(getResources(), genderBitmapIds[k]);

    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // onAttachedToWindow decodes the bitmaps again if the view comes back.
        Bitmap bitmaps[] = secBitmaps;
        int count = bitmaps.length;
        for(int i = 0; i < count; i++)
            bitmaps[i].recycle();

        bitmaps = genderBitmaps;
        count = bitmaps.length;
        for(int k = 0; k < count; k++)
            bitmaps[k].recycle();

    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        clearCanvas(canvas);
        if(lines != null && !lines.isEmpty())
        {
            Iterator iterator = lines.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                LyricLineRenderer renderer = (LyricLineRenderer)iterator.next();
                // Every renderer is asked in list order and decides from its own time window, so
                // both lanes can show at once.
                if(renderer.isActive(currentTime))
                    renderer.drawLine(getContext(), canvas, currentTime);
            } while(true);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is three text heights plus 30px, e.g. 270px for 80px text.
        setMeasuredDimension(widthMeasureSpec, textSize * 3 + 30);
        viewWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
    }
}
