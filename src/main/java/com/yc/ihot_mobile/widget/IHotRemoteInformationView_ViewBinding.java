/*
 * Binds the seven child views that IHotRemoteInformationView displays, and releases them later.
 * The constructor looks up each field by its layout id within the source view. unbind sets all
 * seven back to null and may be called only once.
 */
package com.yc.ihot_mobile.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yc.ihot_mobile.R;

public final class IHotRemoteInformationView_ViewBinding implements Unbinder {
    private IHotRemoteInformationView target;

    public IHotRemoteInformationView_ViewBinding(IHotRemoteInformationView target, View source) {
        this.target = target;

        // Each lookup throws at bind time if the id is missing from the source view or the view
        // has a different type. The quoted field name appears in that exception, so a layout
        // mismatch fails immediately rather than on first use.
        target.iSKTMLayout = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_s_k_t_m, "field 'iSKTMLayout'", LinearLayout.class);
        target.iReserveView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_reserve, "field 'iReserveView'", TextView.class);
        target.iGenderView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_gender, "field 'iGenderView'", ImageButton.class);
        target.iKeyView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_key, "field 'iKeyView'", TextView.class);
        target.iPlayingView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_is_playing, "field 'iPlayingView'", ImageView.class);
        target.iTempoView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_tempo, "field 'iTempoView'", TextView.class);
        target.iMelodyView = Utils.findRequiredViewAsType(source, R.id.i_hot_remote_melody, "field 'iMelodyView'", ImageButton.class);
    }

    @Override
    public void unbind() {
        IHotRemoteInformationView target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first makes any later unbind call throw IllegalStateException
        // rather than silently nulling fields again.
        this.target = null;

        target.iSKTMLayout = null;
        target.iReserveView = null;
        target.iGenderView = null;
        target.iKeyView = null;
        target.iPlayingView = null;
        target.iTempoView = null;
        target.iMelodyView = null;
    }
}
