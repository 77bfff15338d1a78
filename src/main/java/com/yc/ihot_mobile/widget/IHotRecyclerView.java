/*
 * RecyclerView that swaps visibility with a separate empty view. An observer registered on the
 * current adapter shows the empty view and hides the list when the item count is 0, and does the
 * reverse otherwise. setAdapter moves the observer between adapters and runs it once immediately.
 */
package com.yc.ihot_mobile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class IHotRecyclerView extends RecyclerView
{
    private View emptyView;

    //数据为空时显示空视图
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver()
    {
        // Only onChanged is overridden, so only notifyDataSetChanged updates the empty view;
        // item-range notifications do not.
        @Override
        public void onChanged()
        {
            Adapter adapter = getAdapter();
            // Does nothing until both an adapter and an empty view are set.
            if (adapter != null && emptyView != null)
            {
                if (adapter.getItemCount() == 0)
                {
                    emptyView.setVisibility(VISIBLE);
                    // GONE removes the list from layout so that the empty view can take its space.
                    setVisibility(GONE);
                }
                else
                {
                    emptyView.setVisibility(GONE);
                    setVisibility(VISIBLE);
                }
            }
        }
    };

    public IHotRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setAdapter(Adapter adapter)
    {
        // The old adapter, which may be this same one, stops reporting to the observer.
        if (getAdapter() != null)
            getAdapter().unregisterAdapterDataObserver(dataObserver);

        // Called between unregister and register, so the observer is attached to exactly one
        // adapter at a time.
        super.setAdapter(adapter);

        if (adapter != null)
            adapter.registerAdapterDataObserver(dataObserver);

        // Syncs visibility right away, since a new adapter may already be empty and would send no
        // change event.
        dataObserver.onChanged();
    }

    public void setEmptyView(View view)
    {
        // Visibility is not refreshed here; it updates on the next setAdapter or onChanged.
        this.emptyView = view;
    }
}
