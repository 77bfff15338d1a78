/*
 * Binds the title and subtitle TextViews of an IHotTabView to a source view and nulls them again
 * on unbind. A second unbind call throws IllegalStateException.
 */
package com.yc.ihot_mobile.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;

public final class IHotTabView_ViewBinding implements Unbinder {
    private IHotTabView target;

    public IHotTabView_ViewBinding(IHotTabView target, View source) {
        this.target = target;

        target.iTitleView = Utils.findRequiredViewAsType(source, R.id.i_hot_tab_title, "field 'iTitleView'", TextView.class);
        target.iSubView = Utils.findRequiredViewAsType(source, R.id.i_hot_tab_sub, "field 'iSubView'", TextView.class);
    }

    @Override
    public void unbind() {
        IHotTabView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields ensures a repeated unbind call reaches the
        // exception above.
        this.target = null;

        target.iTitleView = null;
        target.iSubView = null;
    }
}
