/*
 * TextView that always reports itself focused, so a marquee set on it can scroll without holding
 * real focus.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public final class IHotMarqueeTextView extends AppCompatTextView
{
    public IHotMarqueeTextView(Context context)
    {
        super(context);
    }

    public IHotMarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public IHotMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused()
    {
        // Returned regardless of the view's actual focus state.
        return true;
    }
}
