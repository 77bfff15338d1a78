/*
 * Injects IHotRangeView's progress bar and title fields and routes clicks on the up and down views
 * to onRangeButtonClick. It keeps those two views so unbind can detach their listeners.
 */
package com.yc.ihot_mobile.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;

public final class IHotRangeView_ViewBinding implements Unbinder
{
    private IHotRangeView target;
    private View rangeUpView;
    private View rangeDownView;

    public IHotRangeView_ViewBinding(final IHotRangeView target, View source)
    {
        this.target = target;

        // Required lookups, so a layout without these ids fails here and not on first use.
        target.iHotCircleProgressBar = Utils.findRequiredViewAsType(source, R.id.ihot_circle_probress_bar, "field 'iHotCircleProgressBar'", IHotCircleProgressBar.class);
        target.iViewTitle = Utils.findRequiredViewAsType(source, R.id.ihot_range_title, "field 'iViewTitle'", TextView.class);

        rangeUpView = Utils.findRequiredView(source, R.id.ihot_range_up, "method 'onRangeButtonClick'");
        // DebouncingOnClickListener drops clicks that follow too closely, so a rapid double tap
        // steps the value once.
        rangeUpView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View src)
            {
                target.onRangeButtonClick(src);
            }
        });

        // The down button shares the same handler, which tells the two buttons apart by view id.
        rangeDownView = Utils.findRequiredView(source, R.id.ihot_range_down, "method 'onRangeButtonClick'");
        rangeDownView.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View src)
            {
                target.onRangeButtonClick(src);
            }
        });
    }

    @Override
    public void unbind()
    {
        IHotRangeView target = this.target;
        if (target == null)
            return;

        this.target = null;

        target.iHotCircleProgressBar = null;
        target.iViewTitle = null;

        // Removing the listeners stops later clicks from calling into a view whose fields are now
        // null.
        rangeUpView.setOnClickListener(null);
        rangeUpView = null;
        rangeDownView.setOnClickListener(null);
        rangeDownView = null;
    }
}
