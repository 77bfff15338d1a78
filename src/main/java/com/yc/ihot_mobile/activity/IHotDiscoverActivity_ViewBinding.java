/*
 * Binds the discover screen's empty-state progress bar and device list into the activity's fields
 * from the given root view, and clears both fields again on unbind.
 */
package com.yc.ihot_mobile.activity;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.widget.IHotRecyclerView;

public class IHotDiscoverActivity_ViewBinding implements Unbinder {
    private IHotDiscoverActivity target;

    public IHotDiscoverActivity_ViewBinding(IHotDiscoverActivity target, View source) {
        this.target = target;

        target.iEmptyView = Utils.findRequiredViewAsType(source, R.id.ihot_discover_empty_view, "field 'iEmptyView'", ProgressBar.class);
        target.iHotRecyclerView = Utils.findRequiredViewAsType(source, R.id.ihot_discover_remotes_view, "field 'iHotRecyclerView'", IHotRecyclerView.class);
    }

    @Override
    public void unbind() {
        IHotDiscoverActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iEmptyView = null;
        target.iHotRecyclerView = null;
    }
}
