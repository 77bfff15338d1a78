/*
 * Looks up the recycler and empty views in the fragment's root view and assigns them to its
 * fields; unbind clears them once. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.yc.ihot_mobile.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;
import com.yc.ihot_mobile.widget.IHotRecyclerView;

public class IHotBaseFragment_ViewBinding implements Unbinder {
  private IHotBaseFragment target;

  public IHotBaseFragment_ViewBinding(IHotBaseFragment target, View source) {
    this.target = target;
    target.iRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_karaoke_fragment_recycler_view,
        "field 'iRecyclerView'", IHotRecyclerView.class);
    target.iEmptyView =  Utils.findRequiredView(source, R.id.hot_karaoke_fragment_empty_view,
        "field 'iEmptyView'");
  }

  @Override
  public void unbind() {
    IHotBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iRecyclerView = null;
    target.iEmptyView = null;
  }
}
