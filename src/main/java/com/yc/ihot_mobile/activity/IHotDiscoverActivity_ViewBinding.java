package com.yc.ihot_mobile.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.widget.IHotRecyclerView;

/**
 * Fills the discover activity's two view fields from the source view tree. Both ids come from that
 * activity's layout.
 */
public class IHotDiscoverActivity_ViewBinding implements Unbinder {
    private IHotDiscoverActivity target;

    public IHotDiscoverActivity_ViewBinding(IHotDiscoverActivity target, View source) {
        this.target = target;

        target.iEmptyView = Utils.a(source, R.id.ihot_discover_empty_view, "field \'iEmptyView\'", ProgressBar.class);
        target.iHotRecyclerView = Utils.a(source, R.id.ihot_discover_remotes_view, "field \'iHotRecyclerView\'", IHotRecyclerView.class);
    }
}
