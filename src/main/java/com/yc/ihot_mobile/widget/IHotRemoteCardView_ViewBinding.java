/*
 * Binds the two TextView fields of an IHotRemoteCardView to children of a source view and clears
 * them again. The constructor fills the fields. unbind nulls them and can run only once.
 */
package com.yc.ihot_mobile.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;

public class IHotRemoteCardView_ViewBinding implements Unbinder {
    private IHotRemoteCardView target;

    public IHotRemoteCardView_ViewBinding(IHotRemoteCardView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The
        // quoted string names the field in that error.
        target.iRemoteNameView = Utils.findRequiredViewAsType(source, R.id.ihot_remote_item_name, "field 'iRemoteNameView'", TextView.class);
        target.iRemoteAddressView = Utils.findRequiredViewAsType(source, R.id.ihot_remote_item_address, "field 'iRemoteAddressView'", TextView.class);
    }

    @Override
    public void unbind() {
        IHotRemoteCardView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The stored target is cleared before the fields are nulled, so a second unbind call fails
        // the null check above.
        this.target = null;

        target.iRemoteNameView = null;
        target.iRemoteAddressView = null;
    }
}
