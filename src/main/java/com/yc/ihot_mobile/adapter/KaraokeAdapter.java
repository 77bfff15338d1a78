/*
 * RecyclerView adapter that shows items of any type T in IHotCardView cards and lets one card at a
 * time show its option layout. Each card binds its own item together with the shared
 * CardActionListener. Clicks are handled here so the adapter can track which card is selected. The
 * items list is kept by reference, so whoever changes it must call the adapter's notify methods.
 */
package com.yc.ihot_mobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.listener.CardActionListener;
import com.yc.ihot_mobile.widget.IHotCardView;

import java.util.List;

/**
 * K 歌适配器
 */
public class KaraokeAdapter<T> extends RecyclerView.Adapter {
    private List<T> items;
    private CardActionListener listener;
    /**
     * The card clicked last, used to collapse its options when a different card is clicked.
     */
    private IHotCardView selectedCard;

    public KaraokeAdapter(List<T> items, CardActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list and does not throw.
        return items == null ? 0 : items.size();
    }

    public KaraokeHolder createHolder(ViewGroup parent, int viewType) {
        IHotCardView view = (IHotCardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ihot_karaoke_item_view, parent, false);
        return new KaraokeHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem((KaraokeHolder) holder, position);
    }

    public void bindItem(KaraokeHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the previously selected card only if it is a different card with its
                // options open, so at most one card stays expanded.
                if (selectedCard != null && selectedCard != v && selectedCard.isOptionLayoutVisible()) {
                    selectedCard.hideOptionLayout();
                }
                selectedCard = (IHotCardView) v;
                // Clicking the same card again toggles it: open options are hidden, and hidden
                // ones are shown.
                if (selectedCard.isOptionLayoutVisible()) {
                    selectedCard.hideOptionLayout();
                } else {
                    selectedCard.showOptionLayout();
                }
            }
        });
        holder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    class KaraokeHolder extends RecyclerView.ViewHolder {

        KaraokeHolder(IHotCardView v) {
            super(v);
        }

        void bind(T item) {
            ((IHotCardView) itemView).bind(item, listener);
        }
    }
}
