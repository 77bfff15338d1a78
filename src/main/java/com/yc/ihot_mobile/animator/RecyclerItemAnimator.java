/*
 * Extends the default item animator so that an added row starts one list-width to the right and
 * slides to its place while it fades in. animateAdd sets the offset, onAddStarting runs the slide
 * over the add duration, and onAddFinished clears the offset.
 */
package com.yc.ihot_mobile.animator;

import android.animation.ObjectAnimator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The lists' item animator: the default fades and moves, with added rows also sliding in from the
 * right edge of the list.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator
{
    /**
     * Its width is read at each add, so the starting offset follows the list's current size.
     */
    private final RecyclerView recyclerView;

    public RecyclerItemAnimator(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder)
    {
        // super resets the view first, so the offset is set after it.
        boolean pending = super.animateAdd(holder);
        // For example, in a 1080-pixel-wide list the row starts 1080 pixels to the right, just
        // past the visible edge.
        holder.itemView.setTranslationX(recyclerView.getWidth());
        return pending;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder holder)
    {
        // Runs alongside the default fade-in, with the same duration.
        ObjectAnimator.ofFloat(holder.itemView, View.TRANSLATION_X, holder.itemView.getTranslationX(), 0f)
                .setDuration(getAddDuration())
                .start();
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder)
    {
        // Also reached when the add is ended early, before the slide started.
        holder.itemView.setTranslationX(0f);
    }
}
